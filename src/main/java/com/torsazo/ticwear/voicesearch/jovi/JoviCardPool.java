/*
 * Keeps a fixed, finite supply of view-id bundles for card layouts, one FIFO queue per card kind,
 * all filled once in the constructor. Each bundle pairs an Android layout resource with the ids of
 * the views inside that layout, and most card kinds also carry a card type string. Callers take
 * bundles out through the poll methods, and nothing in this class puts a bundle back. So each
 * entry is handed out at most once per pool, and a poll on an emptied queue returns null. The
 * queues share no state, so draining one kind leaves every other kind untouched.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import com.torsazo.ticwear.sidewearvoicesearch.R;

import java.util.ArrayDeque;
import java.util.Queue;

public class JoviCardPool {
    /**
     * Holds the weather alert bundles; the constructor adds two, so the third pollWeatherAlert
     * call on a pool returns null.
     */
    private final Queue<WeatherAlertViews> weatherAlerts = new ArrayDeque<WeatherAlertViews>();
    private final Queue<BusCard> busCards = new ArrayDeque<>();
    private final Queue<HolidayCard> holidayCards = new ArrayDeque<>();
    private final Queue<SportCard> sportCards = new ArrayDeque<>();
    /**
     * Label bundles, twenty in all; unlike most other kinds they carry no card type and no root or
     * menu id.
     */
    private final Queue<LabelViews> labelCards = new ArrayDeque<>();
    private final Queue<TipsCard> tipsCards = new ArrayDeque<>();
    private final Queue<TipsImageCard> tipsImageCards = new ArrayDeque<>();
    private final Queue<PermissionViews> permissionCards = new ArrayDeque<>();
    /**
     * Only the constructor fills these queues; after construction they can only shrink, through
     * the poll methods.
     */
    private final Queue<FlightCard> flightCards = new ArrayDeque<>();

    /**
     * Package-private, so only code in this package can build a pool. The add order inside each
     * block fixes the order the matching poll method hands entries out, since add appends at the
     * tail and poll removes from the head.
     */
    JoviCardPool() {
        // The first bundle takes the unsuffixed ids of jt_weather_alert and the second the
        // '2'-suffixed ids of jt_weather_alert2. All arguments are plain ints in the order root,
        // menu, title, content, place, so swapping two of them still compiles.
        weatherAlerts.add(new WeatherAlertViews(R.layout.jt_weather_alert, R.id
                .jovi_root_wa, R.id.jovi_wa_menu, R.id.jovi_wa_title, R.id.jovi_wa_content, R.id
                .jovi_wa_place));
        weatherAlerts.add(new WeatherAlertViews(R.layout.jt_weather_alert2, R.id
                .jovi_root_wa2, R.id.jovi_wa_menu2, R.id.jovi_wa_title2, R.id.jovi_wa_content2,
                R.id.jovi_wa_place2));

        // Entries are added in string order of the suffix, not numeric order. Polls return label1,
        // then label10 through label19, then label2, label20, label3 and on to label9. The twelfth
        // pollLabel call therefore yields the jt_label2 bundle.
        labelCards.add(new LabelViews(R.layout.jt_label1, R.id.jovi_label1));
        labelCards.add(new LabelViews(R.layout.jt_label10, R.id.jovi_label10));
        labelCards.add(new LabelViews(R.layout.jt_label11, R.id.jovi_label11));
        labelCards.add(new LabelViews(R.layout.jt_label12, R.id.jovi_label12));
        labelCards.add(new LabelViews(R.layout.jt_label13, R.id.jovi_label13));
        labelCards.add(new LabelViews(R.layout.jt_label14, R.id.jovi_label14));
        labelCards.add(new LabelViews(R.layout.jt_label15, R.id.jovi_label15));
        labelCards.add(new LabelViews(R.layout.jt_label16, R.id.jovi_label16));
        labelCards.add(new LabelViews(R.layout.jt_label17, R.id.jovi_label17));
        labelCards.add(new LabelViews(R.layout.jt_label18, R.id.jovi_label18));
        labelCards.add(new LabelViews(R.layout.jt_label19, R.id.jovi_label19));
        labelCards.add(new LabelViews(R.layout.jt_label2, R.id.jovi_label2));
        labelCards.add(new LabelViews(R.layout.jt_label20, R.id.jovi_label20));
        labelCards.add(new LabelViews(R.layout.jt_label3, R.id.jovi_label3));
        labelCards.add(new LabelViews(R.layout.jt_label4, R.id.jovi_label4));
        labelCards.add(new LabelViews(R.layout.jt_label5, R.id.jovi_label5));
        labelCards.add(new LabelViews(R.layout.jt_label6, R.id.jovi_label6));
        labelCards.add(new LabelViews(R.layout.jt_label7, R.id.jovi_label7));
        labelCards.add(new LabelViews(R.layout.jt_label8, R.id.jovi_label8));
        labelCards.add(new LabelViews(R.layout.jt_label9, R.id.jovi_label9));

        // Tips1 to Tips3 go into tipsCards and carry title and content ids. Tips4 to Tips6 go into
        // tipsImageCards with an image id instead, so the numbered tips types are split across two
        // queues.
        tipsCards.add(new TipsCard("torsazo.be.cardstream.Tips1", R.layout.jt_tips, R.id.jovi_root_tips,
                R.id.jovi_tips_menu, R.id.jovi_tips_title, R.id.jovi_tips_content));
        tipsCards.add(new TipsCard("torsazo.be.cardstream.Tips2", R.layout.jt_tips2, R.id.jovi_root_tips2,
                R.id.jovi_tips_menu2, R.id.jovi_tips_title2, R.id.jovi_tips_content2));
        tipsCards.add(new TipsCard("torsazo.be.cardstream.Tips3", R.layout.jt_tips3, R.id.jovi_root_tips3,
                R.id.jovi_tips_menu3, R.id.jovi_tips_title3, R.id.jovi_tips_content3));
        tipsImageCards.add(new TipsImageCard("torsazo.be.cardstream.Tips4", R.layout.jt_tips4, R.id.jovi_root_tips4,
                R.id.jovi_tips_menu4, R.id.jovi_tips_image4));
        tipsImageCards.add(new TipsImageCard("torsazo.be.cardstream.Tips5", R.layout.jt_tips5, R.id.jovi_root_tips5,
                R.id.jovi_tips_menu5, R.id.jovi_tips_image5));
        tipsImageCards.add(new TipsImageCard("torsazo.be.cardstream.Tips6", R.layout.jt_tips6, R.id.jovi_root_tips6,
                R.id.jovi_tips_menu6, R.id.jovi_tips_image6));
        // Permission bundles have no card type and no menu id, only a root, a title and a text
        // view.
        permissionCards.add(new PermissionViews(R.layout.jt_perm1, R.id.jovi_root_perm1, R.id.jovi_perm1_title,
                R.id.jovi_perm1_text));
        permissionCards.add(new PermissionViews(R.layout.jt_perm2, R.id.jovi_root_perm2, R.id.jovi_perm2_title,
                R.id.jovi_perm2_text));
        // Each bus bundle passes its ids in the order menu, title, name, distance, lines. These
        // must match the BusCard constructor's parameter order, as nothing checks them by name.
        busCards.add(new BusCard("torsazo.be.cardstream.Bus1", R.layout.jt_bus1, R.id.jovi_root_bus1,
                R.id.jovi_bus1_menu, R.id.jovi_bus1_title, R.id.jovi_bus1_name, R.id.jovi_bus1_distance,
                R.id.jovi_bus1_lines));
        busCards.add(new BusCard("torsazo.be.cardstream.Bus2", R.layout.jt_bus2, R.id.jovi_root_bus2,
                R.id.jovi_bus2_menu, R.id.jovi_bus2_title, R.id.jovi_bus2_name, R.id.jovi_bus2_distance,
                R.id.jovi_bus2_lines));
        // Holiday bundles have no title id; after the menu come name, off-days and work-days ids,
        // in the order the HolidayCard constructor expects.
        holidayCards.add(new HolidayCard("torsazo.be.cardstream.Holiday1", R.layout.jt_holiday, R.id.jovi_root_hl,
                R.id.jovi_hl_menu, R.id.jovi_hl_name, R.id.jovi_hl_offdays, R.id.jovi_hl_workdays));
        holidayCards.add(new HolidayCard("torsazo.be.cardstream.Holiday2", R.layout.jt_holiday2, R.id.jovi_root_hl2,
                R.id.jovi_hl_menu2, R.id.jovi_hl_name2, R.id.jovi_hl_offdays2, R.id.jovi_hl_workdays2));
        // Five sport bundles, Sport1 to Sport5, each with twelve view ids after the layout and
        // root. The sixth pollSport call returns null.
        sportCards.add(new SportCard("torsazo.be.cardstream.Sport1", R.layout.jt_sport1, R.id.jovi_root_sport1,
                R.id.jovi_sport1_menu, R.id.jovi_sport1_title, R.id.jovi_sport1_status, R.id.jovi_sport1_icon1,
                R.id.jovi_sport1_icon2, R.id.jovi_sport1_divider, R.id.jovi_sport1_name1, R.id.jovi_sport1_name2,
                R.id.jovi_sport1_time, R.id.jovi_sport1_score1, R.id.jovi_sport1_score2));
        sportCards.add(new SportCard("torsazo.be.cardstream.Sport2", R.layout.jt_sport2, R.id.jovi_root_sport2,
                R.id.jovi_sport2_menu, R.id.jovi_sport2_title, R.id.jovi_sport2_status, R.id
                .jovi_sport2_icon1,
                R.id.jovi_sport2_icon2, R.id.jovi_sport2_divider, R.id.jovi_sport2_name1, R.id
                .jovi_sport2_name2,
                R.id.jovi_sport2_time, R.id.jovi_sport2_score1, R.id.jovi_sport2_score2));
        sportCards.add(new SportCard("torsazo.be.cardstream.Sport3", R.layout.jt_sport3, R.id.jovi_root_sport3,
                R.id.jovi_sport3_menu, R.id.jovi_sport3_title, R.id.jovi_sport3_status, R.id.jovi_sport3_icon1,
                R.id.jovi_sport3_icon2, R.id.jovi_sport3_divider, R.id.jovi_sport3_name1, R.id.jovi_sport3_name2,
                R.id.jovi_sport3_time, R.id.jovi_sport3_score1, R.id.jovi_sport3_score2));
        sportCards.add(new SportCard("torsazo.be.cardstream.Sport4", R.layout.jt_sport4, R.id.jovi_root_sport4,
                R.id.jovi_sport4_menu, R.id.jovi_sport4_title, R.id.jovi_sport4_status, R.id.jovi_sport4_icon1,
                R.id.jovi_sport4_icon2, R.id.jovi_sport4_divider, R.id.jovi_sport4_name1, R.id.jovi_sport4_name2,
                R.id.jovi_sport4_time, R.id.jovi_sport4_score1, R.id.jovi_sport4_score2));
        sportCards.add(new SportCard("torsazo.be.cardstream.Sport5", R.layout.jt_sport5, R.id.jovi_root_sport5,
                R.id.jovi_sport5_menu, R.id.jovi_sport5_title, R.id.jovi_sport5_status, R.id.jovi_sport5_icon1,
                R.id.jovi_sport5_icon2, R.id.jovi_sport5_divider, R.id.jovi_sport5_name1, R.id.jovi_sport5_name2,
                R.id.jovi_sport5_time, R.id.jovi_sport5_score1, R.id.jovi_sport5_score2));
        // Both flight entries share the card type "torsazo.be.cardstream.Flight", while the other
        // kinds carry a numbered type per entry. cardType alone cannot tell these two apart.
        flightCards.add(new FlightCard("torsazo.be.cardstream.Flight", R.layout.jt_flight1, R.id.jovi_root_flight1,
                R.id.jovi_flight1_menu, R.id.jovi_flight1_title, R.id.jovi_flight1_tips,
                R.id.jovi_flight1_status1, R.id.jovi_flight1_status2, R.id.jovi_flight1_status3,
                R.id.jovi_flight1_status4,
                R.id.jovi_flight1_depart_city, R.id.jovi_flight1_depart_airport,
                R.id.jovi_flight1_depart_time1,
                R.id.jovi_flight1_depart_time2,
                R.id.jovi_flight1_arrive_city, R.id.jovi_flight1_arrive_airport, R.id.jovi_flight1_arrive_time1,
                R.id.jovi_flight1_arrive_time2, R.id.jovi_flight1_arrive_layout, R.id.jovi_flight1_depart_layout,
                R.id.jovi_flight1_icon));
        // Built with the same argument order as the first flight entry, using only jt_flight2's
        // '2'-suffixed ids, so layoutId is what tells the two flight bundles apart.
        flightCards.add(new FlightCard("torsazo.be.cardstream.Flight", R.layout.jt_flight2, R.id.jovi_root_flight2,
                R.id.jovi_flight2_menu, R.id.jovi_flight2_title, R.id.jovi_flight2_tips,
                R.id.jovi_flight2_status1, R.id.jovi_flight2_status2, R.id.jovi_flight2_status3,
                R.id.jovi_flight2_status4,
                R.id.jovi_flight2_depart_city, R.id.jovi_flight2_depart_airport,
                R.id.jovi_flight2_depart_time1,
                R.id.jovi_flight2_depart_time2,
                R.id.jovi_flight2_arrive_city, R.id.jovi_flight2_arrive_airport, R.id.jovi_flight2_arrive_time1,
                R.id.jovi_flight2_arrive_time2, R.id.jovi_flight2_arrive_layout, R.id.jovi_flight2_depart_layout,
                R.id.jovi_flight2_icon));
    }

    /**
     * Removes and returns the oldest remaining weather alert bundle, or null once both are taken.
     */
    public WeatherAlertViews pollWeatherAlert() {
        return weatherAlerts.poll();
    }

    /**
     * Returns the flight bundles in insertion order, jt_flight1 first. Both carry the same
     * cardType, so a caller that must know which one it got can compare layoutId.
     */
    public FlightCard pollFlight() {
        return flightCards.poll();
    }

    /**
     * Two bus bundles are queued, so the third call returns null.
     */
    public BusCard pollBus() {
        return busCards.poll();
    }

    /**
     * Hands out Holiday1 and then Holiday2, then null.
     */
    public HolidayCard pollHoliday() {
        return holidayCards.poll();
    }

    /**
     * Hands out Sport1 to Sport5 in that order, then null.
     */
    public SportCard pollSport() {
        return sportCards.poll();
    }

    /**
     * Follows the string order set up in the constructor and returns null after twenty calls.
     */
    public LabelViews pollLabel() {
        return labelCards.poll();
    }

    /**
     * Returns jt_perm1's bundle first, then jt_perm2's, then null.
     */
    public PermissionViews pollPermission() {
        return permissionCards.poll();
    }

    /**
     * Draws only from Tips1 to Tips3. Draining this queue leaves the image tips queue untouched,
     * and the reverse also holds.
     */
    public TipsCard pollTips() {
        return tipsCards.poll();
    }

    /**
     * Draws only from Tips4 to Tips6, in that order.
     */
    public TipsImageCard pollTipsImage() {
        return tipsImageCards.poll();
    }


    /**
     * Groups the layout id with the root, menu, title, content and place view ids of one weather
     * alert layout. The fields are public and mutable, and poll returns the queued object itself,
     * so a caller that edits a field changes that pooled bundle.
     */
    public static class WeatherAlertViews {
        public int layoutId;
        public int rootId;
        public int menuId;
        public int titleId;
        public int contentId;
        public int placeId;

        WeatherAlertViews(int layoutId, int rootId, int menuId, int titleId, int contentId, int placeId) {
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.titleId = titleId;
            this.contentId = contentId;
            this.placeId = placeId;
        }
    }

    /**
     * A general bundle of a card type, layout, root, menu, title and content id plus one extra id.
     * Its public constructor lets code outside this package build one directly.
     */
    public static class CardViewIds {
        public String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int titleId;
        public int contentId;
        public int extraId;

        public CardViewIds(String cardType, int layoutId, int rootId, int menuId, int titleId, int contentId, int
                extraId) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.titleId = titleId;
            this.contentId = contentId;
            this.extraId = extraId;
        }
    }

    /**
     * Ids for one flight card layout: a title, a tips view, four status views, and departure and
     * arrival groups. Each group has a city, an airport, two times and a containing layout, and
     * there is also an icon. cardType has no access modifier, so only code in this package can
     * read it.
     */
    public static class FlightCard {
        String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int titleId;
        public int tipsId;
        public int status1Id;
        public int status2Id;
        public int status3Id;
        public int status4Id;
        public int departCityId;
        public int departAirportId;
        public int departTime1Id;
        public int departTime2Id;
        public int arriveCityId;
        public int arriveAirportId;
        public int arriveTime1Id;
        public int arriveTime2Id;
        public int arriveLayoutId;
        public int departLayoutId;
        public int iconId;

        /**
         * arriveLayoutId comes before departLayoutId here, the reverse of the city, airport and
         * time groups. The constructor calls pass arrive_layout then depart_layout to match, so
         * any new call must keep that order.
         */
        public FlightCard(String cardType, int layoutId, int rootId, int menuId,
                                 int titleId, int tipsId,
                                 int status1Id, int status2Id, int status3Id, int status4Id,
                                 int departCityId, int departAirportId, int departTime1Id, int departTime2Id,
                                 int arriveCityId, int arriveAirportId, int arriveTime1Id, int arriveTime2Id,
                                 int arriveLayoutId, int departLayoutId, int iconId) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.titleId = titleId;
            this.tipsId = tipsId;
            this.status1Id = status1Id;
            this.status2Id = status2Id;
            this.status3Id = status3Id;
            this.status4Id = status4Id;
            this.departCityId = departCityId;
            this.departAirportId = departAirportId;
            this.departTime1Id = departTime1Id;
            this.departTime2Id = departTime2Id;
            this.arriveCityId = arriveCityId;
            this.arriveAirportId = arriveAirportId;
            this.arriveTime1Id = arriveTime1Id;
            this.arriveTime2Id = arriveTime2Id;
            this.arriveLayoutId = arriveLayoutId;
            this.departLayoutId = departLayoutId;
            this.iconId = iconId;
        }
    }

    /**
     * Ids for a bus card: title, name, distance and lines views under a root and menu. Its
     * package-private constructor keeps creation inside this package.
     */
    public static class BusCard {
        String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int titleId;
        public int nameId;
        public int distanceId;
        public int linesId;

        BusCard(String cardType, int layoutId, int rootId, int menuId,
                       int titleId, int nameId, int distanceId, int linesId) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.titleId = titleId;
            this.nameId = nameId;
            this.distanceId = distanceId;
            this.linesId = linesId;
        }
    }

    /**
     * Ids for a holiday card; the name view is the only text slot besides the off-days and
     * work-days views, and there is no title id.
     */
    public static class HolidayCard {
        String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int nameId;
        public int offDaysId;
        public int workDaysId;

        HolidayCard(String cardType, int layoutId, int rootId, int menuId, int nameId, int offDaysId,
                           int workDaysId) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.nameId = nameId;
            this.offDaysId = offDaysId;
            this.workDaysId = workDaysId;
        }
    }

    /**
     * Ids for a two-sided sport card: a title, a status, a time and a divider, plus an icon, name
     * and score view for each side.
     */
    public static class SportCard {
        String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int titleId;
        public int statusId;
        public int icon1Id;
        public int icon2Id;
        public int dividerId;
        public int name1Id;
        public int name2Id;
        public int timeId;
        public int score1Id;
        public int score2Id;

        /**
         * Takes fourteen arguments in a fixed positional order, with side 1 before side 2 for
         * icons, names and scores. Swapping side-1 and side-2 ids compiles and simply shows each
         * value under the other side's view.
         */
        SportCard(String cardType, int layoutId, int rootId, int menuId, int titleId, int statusId,
                         int icon1Id, int icon2Id, int dividerId, int name1Id, int name2Id, int timeId,
                         int score1Id, int score2Id) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.titleId = titleId;
            this.statusId = statusId;
            this.icon1Id = icon1Id;
            this.icon2Id = icon2Id;
            this.dividerId = dividerId;
            this.name1Id = name1Id;
            this.name2Id = name2Id;
            this.timeId = timeId;
            this.score1Id = score1Id;
            this.score2Id = score2Id;
        }
    }

    /**
     * The smallest bundle: a layout and the one label view inside it.
     */
    public static class LabelViews {
        public int layoutId;
        public int labelId;

        public LabelViews(int layoutId, int labelId) {
            this.layoutId = layoutId;
            this.labelId = labelId;
        }
    }

    /**
     * Unlike the bus, holiday, sport and flight bundles, its cardType field is public.
     */
    public static class TipsCard {
        public String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int titleId;
        public int contentId;

        public TipsCard(String cardType, int layoutId, int rootId, int menuId, int titleId, int contentId) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.titleId = titleId;
            this.contentId = contentId;
        }
    }

    /**
     * Like TipsCard, but an image view takes the place of the title and content views.
     */
    public static class TipsImageCard {
        public String cardType;
        public int layoutId;
        public int rootId;
        public int menuId;
        public int imageId;

        public TipsImageCard(String cardType, int layoutId, int rootId, int menuId, int imageId) {
            this.cardType = cardType;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.menuId = menuId;
            this.imageId = imageId;
        }
    }

    /**
     * Layout, root, title and text ids for a permission card; there is no menu id and no card
     * type.
     */
    public static class PermissionViews {
        public int layoutId;
        public int rootId;
        public int titleId;
        public int textId;

        public PermissionViews(int layoutId, int rootId, int titleId, int textId) {
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.titleId = titleId;
            this.textId = textId;
        }
    }

}
