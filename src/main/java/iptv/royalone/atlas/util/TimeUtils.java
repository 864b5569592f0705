/*
 * Formats times and dates as strings. Clock and date methods use the device's default time zone,
 * except formatDateUtc, which always uses UTC. The two duration formatters differ only in how they
 * render hours.
 */
package iptv.royalone.atlas.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Indexed by Date.getMonth(), which is zero-based, so index 0 is January.
     */
    public static String[] MONTH_NAMES = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};

    public TimeUtils() {
    }

    public static String getCurrentTime12h() {
        Date cDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(cDate);
    }

    public static String getCurrentTime24h() {
        Date cDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(cDate);
    }

    /**
     * Hours are not padded. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
     */
    public static String formatElapsedTime(long milis) {
        long hrs = TimeUnit.MILLISECONDS.toHours(milis);
        milis -= TimeUnit.HOURS.toMillis(hrs);
        long mns = TimeUnit.MILLISECONDS.toMinutes(milis);
        milis -= TimeUnit.MINUTES.toMillis(mns);
        long scs = TimeUnit.MILLISECONDS.toSeconds(milis);
        StringBuilder sb = new StringBuilder();
        if (hrs > 0) {
            sb.append(hrs).append(":");
        }
        if (mns < 10) {
            sb.append('0');
        }
        sb.append(mns).append(":");
        if (scs < 10) {
            sb.append('0');
        }
        sb.append(scs);

        return sb.toString();
    }

    /**
     * Pads hours to two digits when present. For example, 3,725,000 ms gives "01:02:05".
     */
    public static String formatClock(long milis) {
        String sbh = "";
        milis = milis / 1000;
        long hours = milis / 3600;
        long mins = (milis / 60) % 60;
        long secs = milis % 60;

        if (hours > 0) {
            if (hours < 10) {
                sbh += "0";
            }
            sbh += (hours + ":");
        }
        if (mins < 10) {
            sbh += "0";
        }
        sbh += (mins + ":");
        if (secs < 10) {
            sbh += "0";
        }
        sbh += secs;
        return sbh;
    }

    /**
     * Returns the day without padding, the English month name and a four-digit year. "xx" is
     * returned if formatting throws.
     */
    public static String formatDateWithYear(long timeInMils) {
        String time = "xx";
        Date nDate;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            nDate = new Date(timeInMils);
            time = String.valueOf(nDate.getDate()).concat(" ").concat(MONTH_NAMES[nDate.getMonth()]).concat(" ").concat(formatter.format(nDate));

        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Adds the hour without padding, then "h" and two-digit minutes, for a result like "9h05"
     * after the date part.
     */
    public static String formatDateTime(long timeInMils) {
        String time = "xx";
        Date nDate;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            nDate = new Date(timeInMils);
            time = String.valueOf(nDate.getDate()).concat(" ").concat(MONTH_NAMES[nDate.getMonth()]).concat(" ").concat(formatter.format(nDate)).concat(" ").concat(String.valueOf(nDate.getHours())).concat("h").concat(new SimpleDateFormat("mm").format(nDate));

        } catch (Exception e) {
        }
        return time;
    }

    /**
     * The result is independent of the device time zone. A colon separates the date from the time,
     * and a dash separates hours from minutes.
     */
    public static String formatDateUtc(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }
}
