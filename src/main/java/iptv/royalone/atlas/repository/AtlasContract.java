/*
 * Builds the content URIs that the provider's matcher recognises: a base URI for the
 * iptv.royalone.atlas authority and, for each table, a directory URI plus a helper that appends a
 * row id. Each path segment equals both the table name and the matcher path, which is how a URI
 * built here reaches the right table.
 */
package iptv.royalone.atlas.repository;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class AtlasContract {
    /**
     * The authority here must stay the same as the one registered in the provider's matcher, or no
     * URI built from it will match.
     */
    public static final Uri baseUri = Uri.parse("content://iptv.royalone.atlas");

    /**
     * BaseColumns adds the _ID and _COUNT column-name constants to each nested class.
     */
    public static final class Movies implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("movies")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class Series implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("series")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class MoviesCategory implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("movies_category")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class StreamsCategory implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("streams_category")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class Streams implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("streams")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class FeaturedStreamsCategory implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("featured_streams_category")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class CountryStreamsCategory implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("country_streams_category")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    public static final class AllSeriesCategory implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("all_series_category")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }

    /**
     * The path here is atlas_programme, the programme table's name, which differs from the class
     * name.
     */
    public static final class Programme2 implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("atlas_programme")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }
    /**
     * Row URIs from this class, such as atlas_epg_info/3, match the provider's item code 20.
     */
    public static final class EpgInfo implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("atlas_epg_info")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }
    /**
     * Its directory and row URIs match codes 27 and 28 in the provider.
     */
    public static final class FeaturedSeriesCategory implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("featured_series_category")
                .build();

        public static Uri buildUriWithId(long id) {
            return ContentUris.withAppendedId(contentUri, id);
        }
    }
}
