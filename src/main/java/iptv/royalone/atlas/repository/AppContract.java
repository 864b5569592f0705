/*
 * Holds the shared constants by which the app names its stored data: one authority, a path per
 * dataset, and for each dataset a nested class giving its content URI, its two cursor MIME types,
 * its SQL table name and its column names. Each nested class builds its values the same way, from
 * the outer authority and one path constant, so a caller picks the nested class and never joins
 * strings itself. The classes keep no state beyond these static finals, and their one method per
 * class only appends a row id to that class's content URI.
 */
package iptv.royalone.atlas.repository;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Acts as a namespace only; all its members are static, so code refers to
 * AppContract.StreamsEntry.CONTENT_URI and the like without creating an instance.
 */
public class AppContract {

    /**
     * The authority here is a separate literal from CONTENT_AUTHORITY below, so if one is changed
     * the other must be changed to match, or the content URIs and the MIME types will name
     * different authorities.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://iptv.royalone.atlas");
    /**
     * Used in every CONTENT_TYPE and CONTENT_ITEM_TYPE; it is a compile-time constant, so those
     * strings are fixed when the code is compiled.
     */
    public static final String CONTENT_AUTHORITY = "iptv.royalone.atlas";

    /**
     * Each path constant is appended as one URI segment under the authority and also ends the MIME
     * types of one nested class; in every class below the table name is the same text as its path,
     * but is written as its own literal.
     */
    public static final String PATH_STREAMS_CATEGORY = "streams_category";
    public static final String PATH_FEATURED_SERIES = "featured_series_category";
    public static final String PATH_ALL_SERIE = "all_series_category";
    public static final String PATH_MOVIES_CATEGORY = "movies_category";
    public static final String PATH_FEATURED_STREAMS_CATEGORY = "featured_streams_category";
    public static final String PATH_COUNTRY_STREAMS_CATEGORY = "country_streams_category";
    public static final String PATH_STREAMS = "streams";
    public static final String PATH_MOVIES = "movies";
    public static final String PATH_EPG = "atlas_epg_info";
    public static final String PATH_PROGRAMME = "atlas_programme";
    public static final String PATH_MOVIES_COUNT = "atlas_movies_count";
    public static final String PATH_STREAMS_COUNT = "atlas_streams_count";
    public static final String PATH_PROGRAMMES_COUNT = "atlas_programmes_count";

    /**
     * Every nested class implements BaseColumns, so each also carries the _ID and _COUNT column
     * names in addition to the columns it declares.
     */
    public static final class MoviesCounterEntry implements BaseColumns {

        /**
         * With the platform prefixes this gives
         * "vnd.android.cursor.dir/iptv.royalone.atlas/atlas_movies_count" for a set of rows, and
         * the item form below gives
         * "vnd.android.cursor.item/iptv.royalone.atlas/atlas_movies_count" for one row.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES_COUNT;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES_COUNT;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MOVIES_COUNT).build();

        /**
         * The table and its single count column are named here alongside the URI.
         */
        public static final String TABLE_NAME = "atlas_movies_count";
        public static final String COLUMN_COUNT = "count";


        public static Uri buildMoviesCounterUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Built in the same pattern as MoviesCounterEntry, with the streams count path and table.
     */
    public static final class StreamsCounterEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_STREAMS_COUNT;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_STREAMS_COUNT;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STREAMS_COUNT).build();

        public static final String TABLE_NAME = "atlas_streams_count";
        public static final String COLUMN_COUNT = "count";


        public static Uri buildStreamsCounterUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Same pattern again, using the programmes count path and table, with one count column.
     */
    public static final class ProgrammesCounterEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_PROGRAMMES_COUNT;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_PROGRAMMES_COUNT;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PROGRAMMES_COUNT).build();

        public static final String TABLE_NAME = "atlas_programmes_count";
        public static final String COLUMN_COUNT = "count";


        public static Uri buildProgrammesCounterUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Describes the EPG channel table: each row pairs a channel id with a display name and an
     * icon.
     */
    public static final class EpgEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_EPG;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_EPG;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EPG).build();

        public static final String TABLE_NAME = "atlas_epg_info";
        public static final String COLUMN_ICON = "icon";
        public static final String COLUMN_DISPLAY_NAME = "display_name";
        /**
         * Holds the same kind of value as StreamsEntry.COLUMN_EPG_CHANNEL_ID, by which a stream
         * row can be matched to a row here; this class itself enforces no link.
         */
        public static final String COLUMN_CHANNEL_ID = "channel_id";


        public static Uri buildEpgUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Describes one programme row per entry, with its channel, its start and stop given twice, a
     * title, a description and a category id.
     */
    public static final class ProgrammeEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_PROGRAMME;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_PROGRAMME;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PROGRAMME).build();

        public static final String TABLE_NAME = "atlas_programme";
        public static final String COLUMN_CHANNEL = "channel";
        public static final String COLUMN_START = "start";
        public static final String COLUMN_STOP = "stop";
        /**
         * The start and stop are stored both in the columns above and as these separate timestamp
         * columns; nothing here keeps the two pairs in step, so code writing a row must set both.
         */
        public static final String COLUMN_TIMESTAMP_START = "timestamp_start";
        public static final String COLUMN_TIMESTAMP_STOP = "timestamp_stop";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";
        /**
         * Shares its column name with the category tables' COLUMN_CATEGORY_ID, so a join on that
         * name needs the table name to qualify it.
         */
        public static final String COLUMN_CATEGORY_ID = "category_id";


        public static Uri buildProgrammeUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The five category classes share one shape: a category id, a name and an image column,
     * differing only in path and table.
     */
    public static final class FeaturedStreamsCategoryEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_FEATURED_STREAMS_CATEGORY;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_FEATURED_STREAMS_CATEGORY;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEATURED_STREAMS_CATEGORY).build();

        public static final String TABLE_NAME = "featured_streams_category";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        /**
         * The constant is named IMAGE but the column text is "category_img"; SQL must use the
         * string value, not the constant name.
         */
        public static final String COLUMN_CATEGORY_IMAGE = "category_img";


        public static Uri buildFeaturedStreamsCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Same shape as FeaturedStreamsCategoryEntry, under the country_streams_category path and
     * table.
     */
    public static final class CountryStreamsCategoryEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_COUNTRY_STREAMS_CATEGORY;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_COUNTRY_STREAMS_CATEGORY;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_COUNTRY_STREAMS_CATEGORY).build();

        public static final String TABLE_NAME = "country_streams_category";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_CATEGORY_IMAGE = "category_img";


        public static Uri buildCountryStreamsCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * This class is reached through PATH_STREAMS_CATEGORY, not a path named for "all", and its
     * builder is named buildStreamsCategoryUri, so search by path or table name when tracing its
     * use.
     */
    public static final class AllStreamsCategoryEntry implements BaseColumns {

        /**
         * Gives "vnd.android.cursor.dir/iptv.royalone.atlas/streams_category" for a set of rows.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_STREAMS_CATEGORY;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_STREAMS_CATEGORY;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STREAMS_CATEGORY).build();

        public static final String TABLE_NAME = "streams_category";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_CATEGORY_IMAGE = "category_img";


        public static Uri buildStreamsCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Same category shape as above, under the movies_category path and table.
     */
    public static final class MoviesCategoryEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES_CATEGORY;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES_CATEGORY;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MOVIES_CATEGORY).build();

        public static final String TABLE_NAME = "movies_category";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_CATEGORY_IMAGE = "category_img";


        public static Uri buildMoviesCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Describes the streams table; its rows carry a stream id and a category id, the latter
     * matching the category_id column of the category tables by name.
     */
    public static final class StreamsEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_STREAMS;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_STREAMS;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STREAMS).build();

        public static final String TABLE_NAME = "streams";

        /**
         * The column names here are the exact strings stored in the table, so renaming a string
         * value changes the schema while renaming a constant does not.
         */
        public static final String COLUMN_NUM = "num";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_STREAM_TYPE = "stream_type";
        /**
         * Kept apart from the BaseColumns _ID column, so a row has both a local _ID and this
         * stream id.
         */
        public static final String COLUMN_STREAM_ID = "stream_id";
        public static final String COLUMN_STREAM_ICON = "stream_icon";
        /**
         * Matches EpgEntry.COLUMN_CHANNEL_ID by content, not by name.
         */
        public static final String COLUMN_EPG_CHANNEL_ID = "epg_channel_id";
        public static final String COLUMN_ADDED = "added";
        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CUSTOM_SID = "custom_sid";
        public static final String COLUMN_TV_ARCHIVE = "tv_archive";
        public static final String COLUMN_DIRECT_SORUCE = "direct_source";
        public static final String COLUMN_TV_ARCHIVE_DURATION = "tv_archive_duration";


        public static Uri buildStreamsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Shares most column names with StreamsEntry, but adds series_no and container_extension and
     * lacks the EPG and archive columns, so a projection shared by both must use only common
     * columns.
     */
    public static final class MoviesEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MOVIES).build();

        public static final String TABLE_NAME = "movies";

        public static final String COLUMN_NUM = "num";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_STREAM_TYPE = "stream_type";
        public static final String COLUMN_STREAM_ID = "stream_id";
        public static final String COLUMN_STREAM_ICON = "stream_icon";
        /**
         * Only this class declares the series_no column; the series category classes below carry
         * only id, name and image.
         */
        public static final String COLUMN_SERIES_NO = "series_no";
        public static final String COLUMN_ADDED = "added";
        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CONTAINER_EXTENSION = "container_extension";
        public static final String COLUMN_CUSTOM_SID = "custom_sid";
        public static final String COLUMN_DIRECT_SORUCE = "direct_source";


        public static Uri buildMoviesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * The path and table text is "all_series_category" while the path constant is named
     * PATH_ALL_SERIE; both resolve to the same string.
     */
    public static final class AllSeriesCategoryEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ALL_SERIE;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ALL_SERIE;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ALL_SERIE).build();

        public static final String TABLE_NAME = "all_series_category";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_CATEGORY_IMAGE = "category_img";


        public static Uri buildAllSeriesCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Last of the category classes; built the same way as the rest from PATH_FEATURED_SERIES.
     */
    public static final class FeaturedSeriesCategoryEntry implements BaseColumns {

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_FEATURED_SERIES;
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_FEATURED_SERIES;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FEATURED_SERIES).build();

        public static final String TABLE_NAME = "featured_series_category";

        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_CATEGORY_IMAGE = "category_img";

        public static Uri buildFeaturedSeriesCategoryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
