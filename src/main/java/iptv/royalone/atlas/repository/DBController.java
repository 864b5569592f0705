/*
 * Stores and reads stream, movie, favourite and programme-guide rows in a local SQLite database
 * through one shared controller. Callers get the single instance, call open with a Context, and
 * then use the insert, delete and query methods, which all go through the same database field.
 * Favourites are kept in two tables, one for TV streams and one for movies, and each insert first
 * checks by stream_id so a stream is stored once. Each list query walks its cursor from the first
 * row to the last, copying columns into fresh entity objects. Programme lookups can match either a
 * whole channel or the one programme running at a given moment.
 */
package iptv.royalone.atlas.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import iptv.royalone.atlas.entity.EPGInfo;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.Logger;

import java.util.ArrayList;
import java.util.Date;

/*
DB Controller for Streams database - handle CRUD functions
 */

public class DBController {
    /**
     * Created eagerly when the class loads, so every caller shares this one object and the
     * database handle set by open.
     */
    private static DBController _instance = new DBController();
    /**
     * Kept from the latest open call; each new open replaces it.
     */
    private Context context;

    /**
     * Set only by open; closeDB and the favourite checks call it, so these fail with a
     * NullPointerException if open has not run.
     */
    private DBHelper dbHelper;
    /**
     * Shared handle used by every query; open sets it, and isFavouriteTV and getProgrammeByTime
     * replace it with the helper's readable database before they query.
     */
    private SQLiteDatabase database;

    /**
     * Always returns the same instance; it does no work until open has been called on it.
     */
    public static DBController getInstance() {
        return _instance;
    }

    /**
     * Must run before any other method, because it builds the helper and the database handle that
     * those methods use. Calling it again builds a new helper and handle and drops the old
     * references. It returns this so the open can be chained with a first query.
     */
    public DBController open(Context context) throws SQLException {
        this.context = context;
        dbHelper = new DBHelper(context);
        // Asks for a writable handle, because the same handle is later used for inserts, deletes
        // and table changes.
        database = dbHelper.getWritableDatabase();
        // Write-ahead logging lets reads go on while a write is in progress on another connection.
        database.enableWriteAheadLogging();
        return this;
    }

    /**
     * Closes through the helper; the database field keeps its reference, so open must run again
     * before more queries.
     */
    public void closeDB() {
        dbHelper.close();
    }

    /**
     * Adds a TV stream to the favourites only when no favourite row has the same stream_id.
     * Calling it twice with the same stream leaves one row.
     */
    public void insertFavouriteTV(TVStream tvStream) {
        // This check also swaps the shared database field for the helper's readable handle before
        // the insert below runs.
        if (!isFavouriteTV(tvStream)) {
            ContentValues contentValue = new ContentValues();
            contentValue.put("num", tvStream.getNum());
            contentValue.put("name", tvStream.getName());
            contentValue.put("stream_type", tvStream.getStream_type());
            contentValue.put("stream_id", tvStream.getStream_id());
            contentValue.put("stream_icon", tvStream.getStream_icon());
            contentValue.put("added", tvStream.getAdded());
            contentValue.put("category_id", tvStream.getCategory_id());
            contentValue.put("epg_channel_id", tvStream.getEpg_channel_id());
            contentValue.put("custom_sid", tvStream.getCustom_sid());
            contentValue.put("direct_source", tvStream.getDirect_source());
            contentValue.put("tv_archive_duration", tvStream.getTv_archive_duration());
            contentValue.put("tv_archive", tvStream.getTv_archive());
            // The null second argument tells SQLite not to insert an empty-row placeholder;
            // failures surface as a -1 return, which is not checked here.
            database.insert("atlas_favourite_tv", null, contentValue);
        }
    }

    /**
     * Removes every favourite TV row whose stream_id matches, or none if the stream is not a
     * favourite.
     */
    public void deleteFavouriteTV(TVStream tvStream) {
        database.execSQL("delete from atlas_favourite_tv where stream_id='" + tvStream.getStream_id() + "' ");
    }

    /**
     * Movie version of insertFavouriteTV: the stream_id check means a movie is stored at most
     * once.
     */
    public void insertFavouriteMovie(MovieStream movieStream) {
        if (!isFavouriteMovie(movieStream)) {
            ContentValues contentValue = new ContentValues();
            contentValue.put("num", movieStream.num);
            contentValue.put("name", movieStream.name);
            contentValue.put("stream_type", movieStream.stream_type);
            contentValue.put("stream_id", movieStream.stream_id);
            contentValue.put("stream_icon", movieStream.stream_icon);
            contentValue.put("added", movieStream.added);
            contentValue.put("category_id", movieStream.category_id);
            contentValue.put("custom_sid", movieStream.custom_sid);
            contentValue.put("direct_source", movieStream.direct_source);
            contentValue.put("series_no", movieStream.series_no);
            contentValue.put("container_extension", movieStream.container_extension);
            database.insert("atlas_favourite_movie", null, contentValue);
        }
    }

    /**
     * Returns every guide-info row for one channel id, in the order SQLite yields them. An empty
     * list means no match or an error during the read.
     */
    public ArrayList<EPGInfo> getEPGInfo(String channelID) {
        ArrayList<EPGInfo> epgInfos = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM atlas_epg_info where channel_id=? ";
            // String.valueOf on a null String gives the text "null", so a null id matches only
            // rows whose channel_id holds that text.
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(channelID)});
            // moveToFirst is false for an empty result, which skips the loop and leaves the list
            // empty.
            if (cursor.moveToFirst()) {
                do {
                    EPGInfo epgInfo = new EPGInfo();
                    epgInfo.channelID = cursor.getString(cursor.getColumnIndex("channel_id"));
                    epgInfo.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    epgInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
                    epgInfos.add(epgInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        // If a column is missing or any step throws, the catch block above is reached and the rows
        // built before the error are returned.
        return epgInfos;
    }

    /**
     * Runs the given SQL text as-is, so it can hold any single statement, not only CREATE TABLE.
     * Errors are printed and not passed to the caller.
     */
    public void createTable(String command) {
        try {
            database.execSQL(command);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the named table and all its rows; the name is pasted into the statement unquoted.
     */
    public void deleteTable(String tableName) {
        try {
            // IF EXISTS makes dropping a missing table succeed quietly instead of throwing.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all guide programmes stored for one channel. The database column description fills
     * the entity's desc field.
     */
    public ArrayList<Programme> getProgramme(String channelID) {
        ArrayList<Programme> programs = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM atlas_programme where channel=? ";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(channelID)});
            if (cursor.moveToFirst()) {
                do {
                    Programme programme = new Programme();
                    programme.desc = cursor.getString(cursor.getColumnIndex("description"));
                    programme.channel = cursor.getString(cursor.getColumnIndex("channel"));
                    programme.start = cursor.getString(cursor.getColumnIndex("start"));
                    programme.stop = cursor.getString(cursor.getColumnIndex("stop"));
                    programme.title = cursor.getString(cursor.getColumnIndex("title"));
                    programme.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                    // Start and stop timestamps are read as doubles, so a value such as
                    // 1500000000.5 keeps its fraction of a second.
                    programme.timestamp_start = cursor.getDouble(cursor.getColumnIndex("timestamp_start"));
                    programme.timestamp_stop = cursor.getDouble(cursor.getColumnIndex("timestamp_stop"));
                    programs.add(programme);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return programs;
    }

    /**
     * Removes the favourite movie rows whose stream_id matches; the parameter is a MovieStream
     * despite its name.
     */
    public void deleteFavouriteMovie(MovieStream tvStream) {
        database.execSQL("delete from atlas_favourite_movie where stream_id='" + tvStream.stream_id + "' ");
    }

    /**
     * A delete with no where clause clears the whole favourite movie table. It returns true only
     * if at least one row was removed, so an already empty table gives false.
     */
    public boolean initFavouriteMovie() {
        return database.delete("atlas_favourite_movie", null, null) > 0;
    }

    /**
     * Same as initFavouriteMovie for the favourite TV table.
     */
    public boolean initFavouriteTV() {
        return database.delete("atlas_favourite_tv", null, null) > 0;
    }

    /**
     * Reads from the movies table, not the favourites. stream_id is not assumed unique here, so
     * every matching row is returned.
     */
    public ArrayList<MovieStream> getMovie(String streamID) {
        ArrayList<MovieStream> movieStreams = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM movies where stream_id=? ";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(streamID)});
            if (cursor.moveToFirst()) {
                do {
                    MovieStream movieStream = new MovieStream();
                    movieStream.setNum(cursor.getLong(cursor.getColumnIndex("num")));
                    movieStream.setName(cursor.getString(cursor.getColumnIndex("name")));
                    movieStream.setStream_type(cursor.getString(cursor.getColumnIndex("stream_type")));
                    movieStream.setStream_id(cursor.getLong(cursor.getColumnIndex("stream_id")));
                    movieStream.setStream_icon(cursor.getString(cursor.getColumnIndex("stream_icon")));
                    movieStream.setAdded(cursor.getString(cursor.getColumnIndex("added")));
                    movieStream.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                    movieStream.setDirect_source(cursor.getString(cursor.getColumnIndex("direct_source")));
                    movieStream.setSeries_no(cursor.getString(cursor.getColumnIndex("series_no")));
                    movieStream.setContainer_extension(cursor.getString(cursor.getColumnIndex("container_extension")));
                    movieStreams.add(movieStream);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return movieStreams;
    }

    /**
     * Rebuilds every stored favourite TV stream from its row; the list is empty when there are no
     * favourites.
     */
    public ArrayList<TVStream> getAllFavouriteTV() {
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM atlas_favourite_tv";
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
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
                    // tv_archive is read as an int, matching the setter's type.
                    tvStream.setTv_archive(cursor.getInt(cursor.getColumnIndex("tv_archive")));
                    tvStreams.add(tvStream);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return tvStreams;
    }

    /**
     * Finds the live streams whose epg_channel_id equals the given guide channel id, which links a
     * guide entry back to its playable streams.
     */
    public ArrayList<TVStream> getStreamsByChannelID(String channelId) {
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM streams where epg_channel_id=? ";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(channelId)});
            if (cursor.moveToFirst()) {
                do {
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
                    tvStreams.add(tvStream);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return tvStreams;
    }

    /**
     * Rebuilds every stored favourite movie; the mapping matches getMovie but reads the favourites
     * table.
     */
    public ArrayList<MovieStream> getAllFavouriteMovie() {
        ArrayList<MovieStream> movieStreams = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM atlas_favourite_movie";
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    MovieStream movieStream = new MovieStream();
                    movieStream.setNum(cursor.getLong(cursor.getColumnIndex("num")));
                    movieStream.setName(cursor.getString(cursor.getColumnIndex("name")));
                    movieStream.setStream_type(cursor.getString(cursor.getColumnIndex("stream_type")));
                    movieStream.setStream_id(cursor.getLong(cursor.getColumnIndex("stream_id")));
                    movieStream.setStream_icon(cursor.getString(cursor.getColumnIndex("stream_icon")));
                    movieStream.setAdded(cursor.getString(cursor.getColumnIndex("added")));
                    movieStream.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                    movieStream.setDirect_source(cursor.getString(cursor.getColumnIndex("direct_source")));
                    movieStream.setSeries_no(cursor.getString(cursor.getColumnIndex("series_no")));
                    movieStream.setContainer_extension(cursor.getString(cursor.getColumnIndex("container_extension")));
                    movieStreams.add(movieStream);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return movieStreams;
    }

    /**
     * Check if favourite stream
     */
    public boolean isFavouriteTV(TVStream tvStream) {
        // Stays false when the cursor is null or has no rows.
        boolean result = false;
        // Only the stream_id is compared; the other fields of the stream play no part in the
        // match.
        String query = "SELECT * FROM atlas_favourite_tv WHERE stream_id='" + tvStream.getStream_id() + "'";

        // Replaces the shared database field, so later calls by any method use this handle.
        database = dbHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same as isFavouriteTV for movies, but it queries the current database field without asking
     * the helper for a new handle.
     */
    public boolean isFavouriteMovie(MovieStream tvStream) {
        boolean result = false;
        String query = "SELECT * FROM atlas_favourite_movie WHERE stream_id='" + tvStream.stream_id + "'";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the programme on a channel that is running at the given moment, or null if none is
     * found or reading the row fails.
     */
    public Programme getProgrammeByTime(String channelID, Date datetime) {
        Programme programme = null;

        // Reference time for the four elapsed-time log lines below, each in milliseconds since
        // this point.
        long speedStart = System.currentTimeMillis();
        // getTime gives milliseconds, and dividing by 1000.0 gives seconds as a double to match
        // the stored timestamps; for example 1500000000500 ms becomes 1500000000.5. Both bounds
        // are inclusive, so a programme ending exactly at that second still matches. LIMIT 1 with
        // no ORDER BY means that if programmes overlap, which one is returned is not defined.
        String selectQuery = "SELECT  * FROM atlas_programme" +
                " where channel=? " +
                "AND" + " " + "timestamp_start" + "<=" + datetime.getTime() / 1000.0 + " " +
                "AND" + " " + "timestamp_stop" + ">=" + datetime.getTime() / 1000.0 + " " +
                "LIMIT 1";
        Logger.error("-----------------------selectQuery-----------------------");
        Logger.error(selectQuery);
        database = dbHelper.getReadableDatabase();
        // Only the channel id is bound as a parameter; the two time values are already written
        // into the query text.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(channelID)});
        Logger.error("database speed1 = " + (System.currentTimeMillis() - speedStart) + " ms ");
        if (cursor != null) {
            try {
                Logger.error("cursor is not null");
                // With LIMIT 1 at most one row comes back, so one check stands in for a loop.
                if (cursor.moveToFirst()) {
                    programme = new Programme();
                    Logger.error("database speed2 = " + (System.currentTimeMillis() - speedStart) + " ms ");
                    programme.desc = cursor.getString(cursor.getColumnIndex("description"));
                    programme.channel = cursor.getString(cursor.getColumnIndex("channel"));
                    programme.start = cursor.getString(cursor.getColumnIndex("start"));
                    programme.stop = cursor.getString(cursor.getColumnIndex("stop"));
                    programme.title = cursor.getString(cursor.getColumnIndex("title"));
                    programme.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                    programme.timestamp_start = cursor.getDouble(cursor.getColumnIndex("timestamp_start"));
                    programme.timestamp_stop = cursor.getDouble(cursor.getColumnIndex("timestamp_stop"));
                    Logger.error("database speed3 = " + (System.currentTimeMillis() - speedStart) + " ms ");
                }

                cursor.close();
            } catch (Exception e) {
                Logger.print("Exception");
                if (e.getLocalizedMessage() != null) {
                    Logger.print(e.getLocalizedMessage());
                }
            }
        }
        // Also runs after a failed read, so the cursor is closed even when the try block stopped
        // early.
        if (cursor != null) {
            cursor.close();
        }

        Logger.error("database speed4 = " + (System.currentTimeMillis() - speedStart) + " ms ");
        return programme;
    }

    /**
     * Get all streams
     */
    public ArrayList<TVStream> getAllStreams() {
        // Reads every row of the streams table into memory, so the list grows with the table.
        ArrayList<TVStream> tvStreams = new ArrayList<>();

        try {
            String selectQuery = "SELECT  * FROM streams";
            // The query has no ORDER BY, so the order of the list is whatever SQLite returns.
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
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
                    tvStreams.add(tvStream);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return tvStreams;
    }
}
