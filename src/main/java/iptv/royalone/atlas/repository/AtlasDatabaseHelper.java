/*
 * Creates and versions the local SQLite file that holds the cached catalogue (streams, movies,
 * series, their categories, guide channels and programmes) and the user's own lists (favourites,
 * watched items, recordings). The platform calls onCreate once, when the file does not exist yet.
 * It calls onUpgrade when the stored version is lower than DATABASE_VERSION, and onUpgrade drops
 * every table and rebuilds the schema by calling onCreate. Column names here must match those read
 * by the CursorMappers readers.
 */
package iptv.royalone.atlas.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import iptv.royalone.atlas.util.Logger;

public class AtlasDatabaseHelper  extends SQLiteOpenHelper {


    /*
    * Database Creation, The structure of rows and table must match the structure
    * transferred from the Java Object(Entity Class). Any differences can
    * cause exception while data read/write from these tables is in invalid format.
    * */

    public static final int DATABASE_VERSION = 1;
    /**
     * File name of the database inside the app's private database directory.
     */
    public static final String DATABASE_NAME = "atlas.db";


    public AtlasDatabaseHelper(Context context) {
        // A null factory gives the default cursor type. The file is only opened or created on the
        // first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The two personal movie tables copy the column layout of the movies catalogue table, so
        // readMovieStream can map rows from any of the three.
        database.execSQL ("CREATE TABLE IF NOT EXISTS atlas_favourite_movie (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,series_no TEXT ,container_extension TEXT ,custom_sid TEXT ,direct_source TEXT);");
        database.execSQL ("CREATE TABLE IF NOT EXISTS atlas_watched_movie (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,series_no TEXT ,container_extension TEXT ,custom_sid TEXT ,direct_source TEXT);");
        // Same columns as the streams table, so readTvStream serves both favourites and the
        // channel catalogue.
        database.execSQL ("CREATE TABLE IF NOT EXISTS atlas_favourite_tv (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,epg_channel_id TEXT ,custom_sid TEXT ,direct_source TEXT ,tv_archive_duration TEXT ,tv_archive INTEGER );");
        database.execSQL("CREATE TABLE IF NOT EXISTS atlas_epg_info (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channel_id TEXT, icon TEXT, display_name TEXT);");
        // The timestamp columns hold seconds since the epoch as REAL. filterProgrammesOnDay and
        // collectAiredDates compare them against Date milliseconds divided by 1000.0.
        database.execSQL("CREATE TABLE IF NOT EXISTS atlas_programme (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, start TEXT, stop TEXT, category_id TEXT, timestamp_start REAL, timestamp_stop REAL, title TEXT, description TEXT, channel TEXT );");
        database.execSQL("CREATE TABLE IF NOT EXISTS all_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, parent_id TEXT );");
        database.execSQL("CREATE TABLE IF NOT EXISTS streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
        database.execSQL("CREATE TABLE IF NOT EXISTS featured_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT, small_flag TEXT );");
        database.execSQL("CREATE TABLE IF NOT EXISTS country_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT, small_flag TEXT );");
        database.execSQL("CREATE TABLE IF NOT EXISTS streams (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,epg_channel_id TEXT ,custom_sid TEXT ,direct_source TEXT ,tv_archive_duration TEXT ,tv_archive INTEGER );");
        database.execSQL("CREATE TABLE IF NOT EXISTS movies (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,series_no TEXT ,container_extension TEXT ,custom_sid TEXT ,direct_source TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS movies_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
        database.execSQL("CREATE TABLE IF NOT EXISTS featured_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
        // Declares category_id INTEGER, but readSeriesStream reads it back with getString, so the
        // mapped object carries it as text.
        database.execSQL("CREATE TABLE IF NOT EXISTS series (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, episode_run_time TEXT, series_id INTEGER,category_id INTEGER,cover TEXT,last_modified TEXT,rating TEXT ,genre TEXT ,director TEXT ,releaseDate TEXT,cast TEXT,plot TEXT,youtube_trailer TEXT);");
        // Same layout as series, so one mapper reads both the catalogue and the favourites.
        database.execSQL("CREATE TABLE IF NOT EXISTS atlas_favourite_series (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, episode_run_time TEXT, series_id INTEGER,category_id INTEGER,cover TEXT,last_modified TEXT,rating TEXT ,genre TEXT ,director TEXT ,releaseDate TEXT,cast TEXT,plot TEXT,youtube_trailer TEXT);");
        database.execSQL("CREATE TABLE IF NOT EXISTS atlas_recordings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channel TEXT, stream_icon TEXT,programme TEXT, duration TEXT, start_at TEXT, stream_id TEXT, is_recording INTEGER, path TEXT );");
        // The key column is _id here, because id holds the episode's own identifier as TEXT.
        database.execSQL("CREATE TABLE IF NOT EXISTS atlas_watched_episode (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT, title TEXT, custom_sid TEXT,added TEXT, season TEXT, info TEXT, seriesStream TEXT, direct_source TEXT, container_extension TEXT, episode_num INTEGER, cover TEXT );");



    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Ignores oldVersion and drops all seventeen tables created in onCreate, including
        // favourites, watched history and recordings, so an upgrade loses that user data too.
        database.execSQL("DROP TABLE IF EXISTS atlas_favourite_tv");

        database.execSQL("DROP TABLE IF EXISTS atlas_favourite_movie");

        database.execSQL("DROP TABLE IF EXISTS atlas_watched_movie");

        database.execSQL("DROP TABLE IF EXISTS atlas_favourite_series");

        database.execSQL("DROP TABLE IF EXISTS atlas_epg_info");
        database.execSQL("DROP TABLE IF EXISTS atlas_programme");

        database.execSQL("DROP TABLE IF EXISTS atlas_recordings");

        database.execSQL("DROP TABLE IF EXISTS atlas_watched_episode");


        database.execSQL("DROP TABLE IF EXISTS movies");
        database.execSQL("DROP TABLE IF EXISTS country_streams_category");
        database.execSQL("DROP TABLE IF EXISTS featured_streams_category");
        database.execSQL("DROP TABLE IF EXISTS streams_category");
        database.execSQL("DROP TABLE IF EXISTS all_series_category");
        database.execSQL("DROP TABLE IF EXISTS movies_category");
        database.execSQL("DROP TABLE IF EXISTS streams");
        database.execSQL("DROP TABLE IF EXISTS series");
        database.execSQL("DROP TABLE IF EXISTS featured_series_category");
        Logger.log("DB UPGRADE Version: " + newVersion);
        // Recreates the empty schema. The helper keeps the new version number only after this
        // method returns normally.
        onCreate(database);


    }
}
