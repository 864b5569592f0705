/*
 * Loads SRT text into a static list of cues and shows the cue matching a playback time in a
 * TextView. load must run first: it replaces the cue list and sets endTime to the last cue's end,
 * both static and shared by all callers, and it decodes with the static charset, so setCharset
 * must come before it. showSubtitle is then called repeatedly with the current time in
 * milliseconds and the value it returned last time.
 */
package iptv.royalone.atlas.util;

import android.text.Html;
import android.widget.TextView;

import iptv.royalone.atlas.entity.SRT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SubtitleUtil {
    public static String charset = "UTF-8";
    public static ArrayList<SRT> subtitles = new ArrayList<>();
    public static int endTime;

    public static String showSubtitle(int current, TextView text, String prevSubtitle) {
        Logger.log( "showSRT");

        if (current <= endTime) {
            int i;
            for (i = 0; i < subtitles.size(); i++) {
                SRT rtvSRT = subtitles.get(i);
                // A cue matches from 125 ms before its begin time up to, but not including, its
                // end; the first match in list order wins.
                if (current >= rtvSRT.getBeginTime()-SubtitleUtil.SYNC_TIME && current < rtvSRT.getEndTime()) {
                    // The text is set only when the cue changes; the test compares references,
                    // which works when the caller passes back the returned string, since that is
                    // the very object stored in the cue.
                    if (prevSubtitle == null || rtvSRT.getSeq() == null
                            || prevSubtitle != rtvSRT.getSeq()) {
                        text.setText(Html.fromHtml(rtvSRT.getSrtBody()));
                        Logger.log("Found subtitle = " + i);
                    }
                    return rtvSRT.getSeq();
                }
            }
            Logger.log("Empty subtitle");

            text.setText("");
        } else {
            text.setText("");
        }
        return null;
    }
    public static void clear() {
        if (subtitles != null)
            subtitles.clear();
        // Resets endTime too, so with an empty list showSubtitle only blanks the view until the
        // next load.
        endTime = 0;
    }
    public static void setCharset(String chr) {
        charset = chr;
    }

    private static final int SYNC_TIME = 125;
    public static boolean load(InputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            subtitles = new ArrayList<>();
            String strLine;

            ArrayList<String> tempSRT = new ArrayList<>();

            // The loop goes on after end of input while a block is pending, so a last cue with no
            // trailing blank line is still flushed through the else branch.
            while ((strLine = reader.readLine()) != null || !tempSRT.isEmpty()) {
                if (strLine != null && !strLine.equals("")) {
                    tempSRT.add(strLine);
                }
                else{
                    // Blocks of fewer than three lines (number, time line, at least one text line)
                    // are dropped.
                    if (tempSRT.size() < 3) {
                        tempSRT.clear();
                        continue;
                    }
                    SRT srtInstance = new SRT();
                    String sequence = tempSRT.get(0);

                    int beginTime;
                    int endTime;
                    // The time line is read at fixed offsets as HH:MM:SS,mmm --> HH:MM:SS,mmm;
                    // e.g. 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456 ms. A line that
                    // does not fit throws a runtime exception, which the IOException catch does
                    // not stop.
                    String time = tempSRT.get(1);
                    String beginTimeTmp = time.substring(0, 2);
                    int beginTimeInt = Integer.parseInt(beginTimeTmp);
                    beginTimeInt *= 60;
                    beginTimeTmp = time.substring(3, 5);
                    int beginTimeTmpInt = Integer.parseInt(beginTimeTmp);
                    beginTimeInt = (beginTimeInt + beginTimeTmpInt) * 60;
                    beginTimeInt += Integer.parseInt(time.substring(6, 8));
                    beginTimeInt *= 1000;
                    beginTimeInt += Integer.parseInt(time.substring(9, 12));
                    beginTime = beginTimeInt;
                    // Skipping 17 chars drops the 12-char begin time and the 5-char " --> "
                    // separator.
                    time = time.substring(17);
                    beginTimeTmp = beginTimeTmp = time.substring(0, 2);
                    beginTimeInt = Integer.parseInt(beginTimeTmp);
                    beginTimeInt *= 60;
                    beginTimeTmp = time.substring(3, 5);
                    beginTimeTmpInt = Integer.parseInt(beginTimeTmp);
                    beginTimeInt = (beginTimeInt + beginTimeTmpInt) * 60;
                    beginTimeInt += Integer.parseInt(time.substring(6, 8));
                    beginTimeInt *= 1000;
                    beginTimeInt += Integer.parseInt(time.substring(9, 12));
                    endTime = beginTimeInt;

                    String srtBody = "";
                    int i;
                    for (i = 2; i < tempSRT.size(); i++) {
                        srtBody = srtBody + tempSRT.get(i) + "\n";
                    }
                    // Strips the newline added after the last body line.
                    srtBody = srtBody.substring(0, srtBody.length() - 1);

                    srtInstance.setSeq(sequence);
                    srtInstance.setBeginTime(beginTime);
                    srtInstance.setEndTime(endTime);
                    srtInstance.setSrtBody(new String(srtBody.getBytes()));

                    subtitles.add(srtInstance);
                    tempSRT.clear();
                }
            }

            if (subtitles.size() > 0) {
                // Qualified because the local endTime hides the static field; when no cue loads,
                // the old value stays.
                SubtitleUtil.endTime = subtitles.get(subtitles.size()-1).getEndTime();
            }
            reader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return subtitles.size() > 0;
    }
}
