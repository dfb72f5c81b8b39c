package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A corporate action of a stock (results, dividend, meeting ...) on a day given as yyyyMMdd. The
 * flags below are the list's own state for the row.
 */
public class CompanyActItem implements Serializable {
    /** The action's id; the server may leave it out. */
    public String id;
    public String date;
    public String date_type;
    public String act_type;
    public String act_desc;

    public boolean isItemTop;
    public boolean isItemLast;
    public boolean isHistory;
    public boolean isExpandType;
    public boolean isFocusItem;
    public boolean isClose;
    /** Set once the user has opened the action. */
    private boolean click;

    /** The day at midnight, device time; null when date isn't a yyyyMMdd day. */
    public Date getDate() {
        if (date == null || !date.matches("\\d{8}")) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getDateYear(), getDateMonth() - 1, getDateDay());
        return c.getTime();
    }

    public int getDateYear() {
        return part(0, 4);
    }

    /** 1 to 12. */
    public int getDateMonth() {
        return part(4, 6);
    }

    public int getDateDay() {
        return part(6, 8);
    }

    private int part(int from, int to) {
        if (date == null || date.length() < to) {
            return 0;
        }
        try {
            return Integer.parseInt(date.substring(from, to));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The zone the day is told in, for a market whose days differ from Asia's (US: "ET "). */
    public String getTimeZone(String stockCode) {
        if (stockCode != null && stockCode.toUpperCase(Locale.ROOT).contains("US")) {
            return "ET ";
        }
        return "";
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
