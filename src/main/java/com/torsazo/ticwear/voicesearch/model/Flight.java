/*
 * A flight card, shown only when the flight preference is on and its type is not hidden. It
 * carries cities, airports, terminals, check-in counter, gate and baggage belt, planned and actual
 * dates, and a numeric display status with ready-made text.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Flight extends JoviCard {
    /*
     * 航班状态
     * 1：航班计划
     * 2：航班办票
     * 3：航班登机
     * 4：航班延误
     * 5：航班取消
     * 6：航班行李提取
     */
    public static final int STATUS_SCHEDULE = 1;
    /**
     * The status codes run from 1 (schedule) through 6 (baggage), with no zero value, so a
     * display_status left at the int default of 0 matches none of them.
     */
    public static final int STATUS_CHECKIN = 2;
    public static final int STATUS_BOARDING = 3;
    public static final int STATUS_DELAYED = 4;
    public static final int STATUS_CANCEL = 5;
    public static final int STATUS_BAGGAGE  = 6;

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Flight";
    /**
     * The unused suppression covers the raw airline fields through board_state; the display_ group
     * below carries no suppression.
     */
    @SuppressWarnings("unused")
    public String flight_no; // 航班号
    @SuppressWarnings("unused")
    public String flight_dep;// 起飞机场的所在城市
    @SuppressWarnings("unused")
    public String flight_arr; // 到达机场的所在城市
    @SuppressWarnings("unused")
    public String flight_dep_airport;// 起飞机场的机场名
    @SuppressWarnings("unused")
    public String flight_arr_airport; // 到达机场的机场名
    @SuppressWarnings("unused")
    public String flight_arrtime_plan_date; // 计划的到达日期
    @SuppressWarnings("unused")
    public String flight_arrtime_ready_date; // 实际的到达日期
    @SuppressWarnings("unused")
    public String flight_deptime_plan_date; // 计划的起飞日期
    @SuppressWarnings("unused")
    public String flight_deptime_ready_date; // 实际的起飞日期
    @SuppressWarnings("unused")
    public String flight_terminal; // 起飞的航站楼
    @SuppressWarnings("unused")
    public String flight_hterminal; // 到达的航站楼
    @SuppressWarnings("unused")
    public String baggage_id; // 行李转盘
    @SuppressWarnings("unused")
    public String flight_state;
    @SuppressWarnings("unused")
    public String checkin_table;// 值机柜台
    @SuppressWarnings("unused")
    public String board_gate;// 登机口
    @SuppressWarnings("unused")
    public String board_state;
    /**
     * display_status_desc and display_text hold text ready for showing, paired with the numeric
     * display_status code.
     */
    public String display_status_desc;
    public String display_text;
    public int display_status;                 // 显示的航班状态

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.flight && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 30;
    }

}
