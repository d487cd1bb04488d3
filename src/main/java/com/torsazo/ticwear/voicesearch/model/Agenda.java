/*
 * A calendar entry card, shown when the calendar preference is on and its type isn't hidden, with
 * ordering that puts timed entries before all-day ones.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class Agenda  extends JoviCard implements Comparable<Agenda>{

    public static final String TYPE = "torsazo/torsazo.be.cardstream.Agenda";

    public long begin;
    public long end;
    public String content;
    public String place;
    public boolean allDay;

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.calendar && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int compareTo(Agenda another) {
        // An all-day entry sorts after any timed one whatever its begin; two entries with the same
        // allDay flag are ordered by begin alone.
        if(allDay != another.allDay) {
            return allDay ? 1 : -1;
        }
        return Long.compare(this.begin, another.begin);
    }

    @Override
    public int getViewType() {
        return 1;
    }


    //----- Data -----
    public static class Time {

        public String time;
        public int color;

        public Time(String time, int color) {
            this.time = time;
            this.color = color;
        }

    }

}
