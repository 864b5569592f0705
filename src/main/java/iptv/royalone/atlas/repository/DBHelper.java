/*
 * Defines the schema of the app's local SQLite database and creates or rebuilds it through the
 * SQLiteOpenHelper callbacks. Fifteen tables are declared as CREATE statements: favourite live
 * channels and movies, EPG channel info and programmes, full stream and movie lists, six category
 * lists and three counter tables. onCreate runs every statement when the database file is first
 * created. onUpgrade drops the same fifteen tables and then calls onCreate, so a version bump
 * discards all stored rows instead of migrating them.
 */
package iptv.royalone.atlas.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DB_VERSION = 1;

    /**
     * SQLiteOpenHelper opens or creates this file lazily, on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private static final String DB_NAME = "atlas.db";

    /**
     * Only four table names are exposed as constants. The other eleven tables are named by string
     * literals that appear both in their CREATE statement and in onUpgrade, so a rename must
     * change both places.
     */
    public static final String TABLE_FAVOURITE_TV = "atlas_favourite_tv";

    public static final String TABLE_FAVOURITE_MOVIE = "atlas_favourite_movie";

    public static final String TABLE_EPG_INFO = "atlas_epg_info";

    public static final String TABLE_PROGRAMME = "atlas_programme";

    /**
     * Has the same column set as the movies table, so a row can be copied across column for
     * column. id is a local autoincrement key, separate from stream_id.
     */
    public static final String CREATE_TABLE_FAVOURITE_MOVIE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITE_MOVIE + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "num INTEGER, " +
            "name TEXT, " +
            "stream_type TEXT, " +
            "stream_id INTEGER," +
            "stream_icon TEXT," +
            "added TEXT," +
            "category_id TEXT ," +
            "series_no TEXT ," +
            "container_extension TEXT ," +
            "custom_sid TEXT ," +
            "direct_source TEXT" +
            ");";

    /**
     * Mirrors the streams table column for column, including the EPG and archive fields.
     */
    public static final String CREATE_TABLE_FAVOURITE_TV = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITE_TV + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "num INTEGER, " +
            "name TEXT, " +
            "stream_type TEXT, " +
            "stream_id INTEGER," +
            "stream_icon TEXT," +
            "added TEXT," +
            "category_id TEXT ," +
            "epg_channel_id TEXT ," +
            "custom_sid TEXT ," +
            "direct_source TEXT ," +
            "tv_archive_duration TEXT ," +
            "tv_archive INTEGER " +
            ");";

    /**
     * channel_id has no uniqueness constraint, so inserting the same channel twice creates two
     * rows.
     */
    public static final String CREATE_TABLE_EPG_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_EPG_INFO + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "channel_id TEXT, " +
            "icon TEXT, " +
            "display_name TEXT" +
            ");";

    /**
     * start and stop are stored twice, as TEXT and as REAL timestamp columns, so numeric
     * comparisons can use the REAL pair. channel links a programme to a channel only by matching
     * text, with no foreign key.
     */
    public static final String CREATE_TABLE_PROGRAMME =
            "CREATE TABLE IF NOT EXISTS " + TABLE_PROGRAMME + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "start TEXT, " +
            "stop TEXT, " +
            "category_id TEXT, " +
            "timestamp_start REAL, " +
            "timestamp_stop REAL, " +
            "title TEXT, " +
            "description TEXT, " +
            "channel TEXT " +
            ");";

    /**
     * The six category tables share one layout (category_id, category_name, category_img) and
     * differ only in table name.
     */
    public static final String CREATE_TABLE_ALL_STREAMS_CATEGORY = "CREATE TABLE IF NOT EXISTS " + "streams_category" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "category_id TEXT, " +
            "category_name TEXT, " +
            "category_img TEXT " +
            ");";

    public static final String CREATE_TABLE_FEATURED_STREAMS_CATEGORY = "CREATE TABLE IF NOT EXISTS " + "featured_streams_category" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "category_id TEXT, " +
            "category_name TEXT, " +
            "category_img TEXT " +
            ");";

    public static final String CREATE_TABLE_COUNTRY_STREAMS_CATEGORY = "CREATE TABLE IF NOT EXISTS " + "country_streams_category" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "category_id TEXT, " +
            "category_name TEXT, " +
            "category_img TEXT " +
            ");";

    public static final String CREATE_TABLE_ALL_MOVIES_CATEGORY = "CREATE TABLE IF NOT EXISTS " + "movies_category" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "category_id TEXT, " +
            "category_name TEXT, " +
            "category_img TEXT " +
            ");";

    public static final String CREATE_TABLE_FEATURED_SERIES_CATEGORY = "CREATE TABLE IF NOT EXISTS " + "featured_series_category" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "category_id TEXT, " +
            "category_name TEXT, " +
            "category_img TEXT " +
            ");";

    public static final String CREATE_TABLE_ALL_SERIES_CATEGORY = "CREATE TABLE IF NOT EXISTS " + "all_series_category" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "category_id TEXT, " +
            "category_name TEXT, " +
            "category_img TEXT " +
            ");";

    /**
     * Each of the three counter tables holds only an id and a count, and nothing in the schema
     * limits them to one row.
     */
    public static final String CREATE_TABLE_STREAMS_COUNTER = "CREATE TABLE IF NOT EXISTS " + "atlas_streams_count" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "count INTEGER" +
            ");";

    public static final String CREATE_TABLE_MOVIES_COUNTER = "CREATE TABLE IF NOT EXISTS " + "atlas_movies_count" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "count INTEGER" +
            ");";

    public static final String CREATE_TABLE_PROGRAMMES_COUNTER = "CREATE TABLE IF NOT EXISTS " + "atlas_programmes_count" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "count INTEGER" +
            ");";

    public static final String CREATE_TABLE_ALL_MOVIES = "CREATE TABLE IF NOT EXISTS " + "movies" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "num INTEGER, " +
            "name TEXT, " +
            "stream_type TEXT, " +
            "stream_id INTEGER," +
            "stream_icon TEXT," +
            "added TEXT," +
            "category_id TEXT ," +
            "series_no TEXT ," +
            "container_extension TEXT ," +
            "custom_sid TEXT ," +
            "direct_source TEXT" +
            ");";

    public static final String CREATE_TABLE_ALL_STREAMS = "CREATE TABLE IF NOT EXISTS " + "streams" + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "num INTEGER, " +
            "name TEXT, " +
            "stream_type TEXT, " +
            "stream_id INTEGER," +
            "stream_icon TEXT," +
            "added TEXT," +
            "category_id TEXT ," +
            "epg_channel_id TEXT ," +
            "custom_sid TEXT ," +
            "direct_source TEXT ," +
            "tv_archive_duration TEXT ," +
            "tv_archive INTEGER " +
            ");";

    /**
     * A null CursorFactory gives default cursors. DB_VERSION decides whether onCreate or onUpgrade
     * runs when the database is opened.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Statement order does not matter because no table references another, and IF NOT EXISTS keeps
     * a repeated call from failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_FAVOURITE_MOVIE);

        db.execSQL(CREATE_TABLE_FAVOURITE_TV);

        db.execSQL(CREATE_TABLE_EPG_INFO);

        db.execSQL(CREATE_TABLE_PROGRAMME);

        db.execSQL(CREATE_TABLE_FEATURED_SERIES_CATEGORY);

        db.execSQL(CREATE_TABLE_ALL_SERIES_CATEGORY);

        db.execSQL(CREATE_TABLE_ALL_STREAMS_CATEGORY);

        db.execSQL(CREATE_TABLE_FEATURED_STREAMS_CATEGORY);

        db.execSQL(CREATE_TABLE_COUNTRY_STREAMS_CATEGORY);

        db.execSQL(CREATE_TABLE_ALL_STREAMS);

        db.execSQL(CREATE_TABLE_ALL_MOVIES);

        db.execSQL(CREATE_TABLE_ALL_MOVIES_CATEGORY);

        db.execSQL(CREATE_TABLE_STREAMS_COUNTER);

        db.execSQL(CREATE_TABLE_MOVIES_COUNTER);

        db.execSQL(CREATE_TABLE_PROGRAMMES_COUNTER);
    }

    /**
     * Runs when the stored version is lower than DB_VERSION. Tables are dropped rather than
     * altered, so favourites and cached lists are lost, and oldVersion and newVersion are not
     * consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_TV);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_MOVIE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EPG_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROGRAMME);
        db.execSQL("DROP TABLE IF EXISTS " + "movies");
        db.execSQL("DROP TABLE IF EXISTS " + "featured_series_category");
        db.execSQL("DROP TABLE IF EXISTS " + "country_streams_category");
        db.execSQL("DROP TABLE IF EXISTS " + "featured_streams_category");
        db.execSQL("DROP TABLE IF EXISTS " + "streams_category");
        db.execSQL("DROP TABLE IF EXISTS " + "all_series_category");
        db.execSQL("DROP TABLE IF EXISTS " + "movies_category");
        db.execSQL("DROP TABLE IF EXISTS " + "streams");
        db.execSQL("DROP TABLE IF EXISTS " + "atlas_streams_count");
        db.execSQL("DROP TABLE IF EXISTS " + "atlas_movies_count");
        db.execSQL("DROP TABLE IF EXISTS " + "atlas_programmes_count");

        // A table added to onCreate but left out of the drops above would keep its old columns
        // after an upgrade, because of IF NOT EXISTS.
        onCreate(db);
    }
}
