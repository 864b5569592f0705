/*
 * Turns rows from the tables built by AtlasDatabaseHelper into entity objects and works on lists
 * of guide programmes. Each single-row reader maps the cursor's current row by column name and
 * never moves the cursor. The list readers walk the cursor from its first row and reuse those row
 * readers. The date helpers share one label format, "day MonthName year": collectAiredDates
 * produces it, parseDayDate turns it back into a midnight Date, and filterProgrammesOnDay takes
 * such a Date to select that day's programmes.
 */
package iptv.royalone.atlas.repository;

import android.database.Cursor;

import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * This class contains Cursor Mappers to help mapping Cursor columns to Java Objects
 *
 * */

public class CursorMappers {


    /**
     * Maps one row of the movies, atlas_favourite_movie or atlas_watched_movie table. Any column
     * absent from the cursor's projection gives index -1, so the query must select these columns.
     */
    public static MovieStream readMovieStream(Cursor cursor) {
        MovieStream entity = new MovieStream();
        entity.setNum(cursor.getLong(cursor.getColumnIndex("num")));
        entity.setName(cursor.getString(cursor.getColumnIndex("name")));
        entity.setStream_type(cursor.getString(cursor.getColumnIndex("stream_type")));
        entity.setStream_id(cursor.getLong(cursor.getColumnIndex("stream_id")));
        entity.setStream_icon(cursor.getString(cursor.getColumnIndex("stream_icon")));
        entity.setAdded(cursor.getString(cursor.getColumnIndex("added")));
        entity.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
        entity.setDirect_source(cursor.getString(cursor.getColumnIndex("direct_source")));
        entity.setSeries_no(cursor.getString(cursor.getColumnIndex("series_no")));
        entity.setContainer_extension(cursor.getString(cursor.getColumnIndex("container_extension")));
        return entity;
    }

    /**
     * Returns one label per distinct local calendar day on which some programme started, counting
     * only programmes whose stop time is before midnight today. Labels come in the order their
     * first programme appears in the list. Programmes whose start text does not parse are printed
     * and skipped. An empty list gives an empty result.
     */
    public static ArrayList<String> collectAiredDates(ArrayList<Programme> programmes) {
        ArrayList<String> aired_dates = new ArrayList<>();
        // Now with hours, minutes and seconds zeroed gives today's local midnight, the cut-off for
        // "already aired".
        Date currentDate = new Date();
        currentDate.setHours(0);
        currentDate.setMinutes(0);
        currentDate.setSeconds(0);
        Logger.log(currentDate.getDate() + " " + TimeUtils.MONTH_NAMES[currentDate.getMonth()]);
        for (int i = 0; i < programmes.size(); i++) {
            Programme p = programmes.get(i);
            Calendar programmeDate = Calendar.getInstance();
            // Start strings are expected as 14 digits (year to second) then a space and a numeric
            // zone offset such as +0000.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
            try {
                Date d = simpleDateFormat.parse(p.start);
                String s = "";
                programmeDate.setTime(d);
                // The day and month come from Date's local fields and the year from Calendar,
                // which gives the full four-digit year. parseDayDate splits exactly this shape.
                s = d.getDate() + " " + TimeUtils.MONTH_NAMES[d.getMonth()] + " " + programmeDate.get(Calendar.YEAR);
                // Both sides are seconds. If midnight is 86,400,000 ms, the cut-off is 86,400.0,
                // so a stop of 86,399.0 counts as aired and 86,400.0 does not. indexOf keeps each
                // label once.
                if (p.timestamp_stop < currentDate.getTime() / 1000.0 && aired_dates.indexOf(s) < 0) {
                    aired_dates.add(s);
                    parseDayDate(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return aired_dates;
    }

    /**
     * Keeps the programmes whose start second falls strictly inside one day beginning at the given
     * Date, normally a midnight from parseDayDate. The input list is left unchanged and its order
     * is kept.
     */
    public static ArrayList<Programme> filterProgrammesOnDay(List<Programme> listOfProgrammes, Date day) {


        ArrayList<Programme> programmes_current_day = new ArrayList<>();

        Date _current_day = new Date(day.getTime());
        Date next_day = new Date(day.getTime());
        // Date normalises an overflowing day, so the last day of a month rolls over to the 1st of
        // the next month.
        next_day.setDate(day.getDate() + 1);
        Logger.log(_current_day.toString());
        Logger.log(next_day.toString());
        for (int i = 0; i < listOfProgrammes.size(); i++) {
            Programme p = listOfProgrammes.get(i);
            // Both bounds are exclusive. With the day starting at 0 s and the next at 86,400 s,
            // starts of 0 and 86,400 are dropped and 3,600 is kept.
            if (p.timestamp_start > _current_day.getTime() / 1000.0 && p.timestamp_start < next_day.getTime() / 1000.0) {
                programmes_current_day.add(p);
            }
        }

        return programmes_current_day;
    }

    /**
     * Turns a "day MonthName year" label into local midnight of that day in the current year,
     * because the year part is never read. A label without a space makes the substring call throw.
     */
    public static Date parseDayDate(String date) {
        Date d = new Date();
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        // Moving to the 1st before changing month stops a long current month from overflowing. For
        // example, a current day of 31 plus a 30-day target month would otherwise roll forward.
        d.setDate(1);
        String day = date.substring(0, date.indexOf(" "));
        // The month is the text between the first and the last space. An unmatched name leaves the
        // current month in place.
        String month = date.substring(date.indexOf(" ") + 1, date.lastIndexOf(" "));
        Logger.log(day);
        Logger.log(month);
        for (int i = 0; i < TimeUtils.MONTH_NAMES.length; i++) {
            if (TimeUtils.MONTH_NAMES[i].equals(month)) {
                d.setMonth(i);
            }
        }
        // A non-numeric day throws NumberFormatException to the caller.
        d.setDate(Integer.valueOf(day));
        return d;
    }

    /**
     * Maps one row of the streams or atlas_favourite_tv table.
     */
    public static TVStream readTvStream(Cursor cursor) {
        TVStream tvStream = new TVStream();
        tvStream.setNum(cursor.getLong(cursor.getColumnIndex("num")));
        tvStream.setName(cursor.getString(cursor.getColumnIndex("name")));
        tvStream.setStream_type(cursor.getString(cursor.getColumnIndex("stream_type")));
        tvStream.setStream_id(cursor.getLong(cursor.getColumnIndex("stream_id")));
        tvStream.setStream_icon(cursor.getString(cursor.getColumnIndex("stream_icon")));
        tvStream.setAdded(cursor.getString(cursor.getColumnIndex("added")));
        tvStream.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
        tvStream.setEpg_channel_id(cursor.getString(cursor.getColumnIndex("epg_channel_id")));
        tvStream.setDirect_source(cursor.getString(cursor.getColumnIndex("direct_source")));
        tvStream.setTv_archive_duration(cursor.getString(cursor.getColumnIndex("tv_archive_duration")));
        tvStream.setTv_archive(cursor.getInt(cursor.getColumnIndex("tv_archive")));

        return tvStream;
    }

    /**
     * Maps one row of the series or atlas_favourite_series table, writing the entity's fields
     * directly.
     */
    public static SeriesStream readSeriesStream(Cursor cursor) {
        SeriesStream seriesStream = new SeriesStream();
        seriesStream.cover = cursor.getString(cursor.getColumnIndex("cover"));
        seriesStream.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
        seriesStream.cast = cursor.getString(cursor.getColumnIndex("cast"));
        seriesStream.num = cursor.getLong(cursor.getColumnIndex("num"));
        seriesStream.name = cursor.getString(cursor.getColumnIndex("name"));
        seriesStream.series_id = cursor.getLong(cursor.getColumnIndex("series_id"));
        seriesStream.director = cursor.getString(cursor.getColumnIndex("director"));
        seriesStream.genre = cursor.getString(cursor.getColumnIndex("genre"));
        seriesStream.last_modified = cursor.getString(cursor.getColumnIndex("last_modified"));
        seriesStream.plot = cursor.getString(cursor.getColumnIndex("plot"));
        // rating is stored as TEXT but read with getLong, so the value comes back through the
        // cursor's numeric conversion.
        seriesStream.rating = cursor.getLong(cursor.getColumnIndex("rating"));
        seriesStream.releaseDate = cursor.getString(cursor.getColumnIndex("releaseDate"));
        seriesStream.episode_run_time = cursor.getString(cursor.getColumnIndex("episode_run_time"));
        seriesStream.youtube_trailer = cursor.getString(cursor.getColumnIndex("youtube_trailer"));
        return seriesStream;
    }

    /**
     * Collects every row from the first onward. An exception is printed and the rows read so far
     * are returned. The cursor is left open, and closing it is the caller's job.
     */
    public static ArrayList<SeriesStream> readSeriesStreams(Cursor cursor) {

        ArrayList<SeriesStream> seriesStreams = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    seriesStreams.add(readSeriesStream(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return seriesStreams;
    }

    /**
     * Same walk as readSeriesStreams, with readTvStream as the row mapper and the same
     * catch-and-return-partial behaviour.
     */
    public static ArrayList<TVStream> readTvStreams(Cursor cursor) {

        ArrayList<TVStream> tvStreams = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    tvStreams.add(readTvStream(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return tvStreams;
    }

    /**
     * Maps one atlas_programme row. The description column goes into the desc field, and both
     * timestamps are read as doubles in seconds.
     */
    public static Programme readProgramme(Cursor cursor) {
        Programme programme = new Programme();
        programme.desc = (cursor.getString(cursor.getColumnIndex("description")));
        programme.channel = (cursor.getString(cursor.getColumnIndex("channel")));
        programme.start = (cursor.getString(cursor.getColumnIndex("start")));
        programme.stop = (cursor.getString(cursor.getColumnIndex("stop")));
        programme.title = (cursor.getString(cursor.getColumnIndex("title")));
        programme.category_id = (cursor.getString(cursor.getColumnIndex("category_id")));
        programme.timestamp_start = (cursor.getDouble(cursor.getColumnIndex("timestamp_start")));
        programme.timestamp_stop = (cursor.getDouble(cursor.getColumnIndex("timestamp_stop")));

        return programme;
    }

    /**
     * Reads every row from the first onward. Unlike the other list readers it does not catch
     * exceptions, so a failure reaches the caller. An empty cursor gives an empty list.
     */
    public static ArrayList<Programme> readProgrammes(Cursor cursor) {
        ArrayList<Programme> programmes = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                programmes.add(readProgramme(cursor));
            } while (cursor.moveToNext());
        }
        return programmes;
    }

}
