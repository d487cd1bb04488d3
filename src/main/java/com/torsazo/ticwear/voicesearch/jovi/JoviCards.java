package com.torsazo.ticwear.voicesearch.jovi;

import com.torsazo.ticwear.voicesearch.model.Agenda;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.ticwear.voicesearch.model.Reminder;

/**
 * Cards whose content is read on the watch when shown (calendar agenda, reminders): a stored row
 * only marks their place, so they are made empty here and filled by the tile renderer.
 */
public class JoviCards {

    public static JoviCard getAgendaCard() {
        return new Agenda();
    }

    public static JoviCard getReminderCard() {
        return new Reminder();
    }
}
