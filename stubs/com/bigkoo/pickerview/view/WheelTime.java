/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.WheelTime (the library is published
 * only on JCenter, not served): the date of a set of time wheels, kept within its range and read back
 * as text in dateFormat. It draws no wheels (WheelView is a stand-in too); the looks setters are kept
 * for the wheels and change nothing here.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.listener.ISelectTimeCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Calendar time = Calendar.getInstance();
    private Calendar start;
    private Calendar end;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
    }

    /** No wheel is turned by hand here, so the callback is never told. */
    public void setSelectChangeCallback(ISelectTimeCallback callback) {
    }

    public void setLunarMode(boolean lunar) {
    }

    /** The earliest and latest selectable dates; the current one is moved into them. */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        start = startDate;
        end = endDate;
        clamp();
    }

    /** Shows the given date (month 0-based), within the range. */
    public void setPicker(int year, int month, int day, int hours, int minute, int seconds) {
        time.set(year, month, day, hours, minute, seconds);
        clamp();
    }

    private void clamp() {
        if (start != null && time.before(start)) {
            time.setTimeInMillis(start.getTimeInMillis());
        } else if (end != null && time.after(end)) {
            time.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** The shown date as dateFormat writes it. */
    public String getTime() {
        return dateFormat.format(time.getTime());
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setDividerColor(int color) {
    }

    public void setLineSpacingMultiplier(float multiplier) {
    }

    public void setTextColorOut(int color) {
    }

    public void setTextColorCenter(int color) {
    }

    public void isCenterLabel(boolean centerLabel) {
    }

    public void setLabels(String year, String month, String day, String hours, String mins, String seconds) {
    }
}
