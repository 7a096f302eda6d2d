package app.messages;

import java.io.Serializable;

/**
 * One alarm. Day flags, enabled and vibrate hold "true" or "false" as text, the way the editors
 * write them (boolean + ""). Serializable so it can travel as the "data" extra.
 */
public class Alarm implements Serializable {
    public int id;
    public String title;
    public String time;
    public String sunday;
    public String monday;
    public String tuesday;
    public String wednesday;
    public String thursday;
    public String friday;
    public String saturday;
    public String enabled;
    public String vibrate;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getVibrate() {
        return vibrate;
    }

    public String getSunday() {
        return sunday;
    }

    public String getMonday() {
        return monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public String getFriday() {
        return friday;
    }

    public String getSaturday() {
        return saturday;
    }
}
