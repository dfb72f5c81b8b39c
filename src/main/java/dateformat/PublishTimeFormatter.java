package dateformat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * When a news item was published: "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before.
 */
public final class PublishTimeFormatter {

    private PublishTimeFormatter() {
    }

    /** [publishAt] in unix seconds. */
    public static String format(long publishAt) {
        Date date = new Date(publishAt * 1000L);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
