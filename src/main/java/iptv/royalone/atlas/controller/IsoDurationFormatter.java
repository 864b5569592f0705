package iptv.royalone.atlas.controller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convert ISO Duration to Video duration string
 */
public class IsoDurationFormatter
{
    /**
     * Return video duration string from ISO Duration.
     */
    public static String formatDuration(String duration)
    {
        // Durations with a year, month or day part, for example "P1DT2H", are shown as "inf.".
        if (duration.matches("P\\d+[YMD].*"))
            return "inf.";
        String h = extractHours(duration);
        String m = extractMinutes(duration);
        String s = extractSeconds(duration);
        String ret;
        // Examples: "PT1H5M3S" gives "1:05:03", "PT4M13S" gives "4:13", and "PT45S" gives "0:45"
        // because missing minutes default to "0".
        if (h != null)
        {
            if (m != null && m.length() == 1)
            {
                m = "0" + m;
            }
        } else
        {
            h = "";
        }
        if (!h.isEmpty())
        {
            m = h + ":" + m;
        }
        if (!m.isEmpty())
        {
            ret = m + ":" + s;
        } else
        {
            ret = s;
        }
        return ret;
    }

    /**
     * Internal: Extract a particular unit value from the ISO duration.
     *
     * @param durationString Duration, ISO PT#H#M#S format
     * @param unitInd        H for hours, M for minutes, S for seconds
     * @return null if not found; string with integer value otherwise.
     */
    private static String extractUnit(String durationString, char unitInd)
    {
        if (!(unitInd == 'H' || unitInd == 'M' || unitInd == 'S'))
            throw new IllegalArgumentException("Expecting 'H'/'M'/'S'; got " + unitInd);
        Pattern p = Pattern.compile("(\\d+)" + unitInd);
        Matcher m = p.matcher(durationString);
        // Takes the first digit run followed by unitInd anywhere in the string.
        return m.find() ? m.group(1) : null;
    }

    private static String extractHours(String duration)
    {
        return extractUnit(duration, 'H');
    }

    private static String extractMinutes(String duration)
    {
        String m = extractUnit(duration, 'M');
        return m != null ? m : "0";
    }

    private static String extractSeconds(String duration)
    {
        String s = extractUnit(duration, 'S');
        if (s != null)
        {
            if (s.length() == 1)
            {
                s = "0" + s;
            }
        } else
        {
            s = "00";
        }
        return s;
    }

}
