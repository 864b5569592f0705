/*
 * Exposes the app's SQLite tables to content resolvers: a static UriMatcher turns each content URI
 * into an integer code, and every operation switches on that code to pick a table name. Directory
 * URIs, with odd codes, serve insert, bulk insert and query, while delete and getType also accept
 * item URIs, with even codes, that end in a numeric row id. Inserts wrap their work in a
 * transaction, and insert, bulkInsert and delete then notify observers of the URI that was passed
 * in. The contract classes supply the matching URIs, and insert builds the row URI it returns from
 * them.
 */
package iptv.royalone.atlas.repository;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.util.Logger;

/**
 * Rows are reached only through the authority iptv.royalone.atlas. A URI with another authority or
 * path fails to match: getType, delete and query throw for it, while insert and bulkInsert write
 * nothing and return null or 0.
 */
public class AtlasContentProvider extends ContentProvider {
    /**
     * Shared by all instances and filled once in the static block, before any provider method can
     * run.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Set in onCreate and used by every operation to open the database; the framework calls
     * onCreate before the other methods.
     */
    private AtlasDatabaseHelper databaseHelper;

    static {
        // Any URI that is not registered below matches NO_MATCH, which falls to the default branch
        // of each switch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every directory path gets an odd code, and its '/#' item form gets the next even code.
        // delete relies on this parity to detect item URIs, so a new table must keep the pairing.
        // '#' matches only a numeric segment, so 'series/abc' yields NO_MATCH.
        uriMatcher.addURI("iptv.royalone.atlas", "series", 3);
        uriMatcher.addURI("iptv.royalone.atlas", "series/#", 4);
        uriMatcher.addURI("iptv.royalone.atlas", "movies_category", 5);
        uriMatcher.addURI("iptv.royalone.atlas", "movies_category/#", 6);
        uriMatcher.addURI("iptv.royalone.atlas", "featured_streams_category", 11);
        uriMatcher.addURI("iptv.royalone.atlas", "featured_streams_category/#", 12);
        // The featured series pair uses 27 and 28, still odd then even, and every switch below
        // lists them as their own cases.
        uriMatcher.addURI("iptv.royalone.atlas", "featured_series_category", 27);
        uriMatcher.addURI("iptv.royalone.atlas", "featured_series_category/#", 28);
        uriMatcher.addURI("iptv.royalone.atlas", "streams_category", 7);
        uriMatcher.addURI("iptv.royalone.atlas", "streams_category/#", 8);
        uriMatcher.addURI("iptv.royalone.atlas", "country_streams_category", 13);
        uriMatcher.addURI("iptv.royalone.atlas", "country_streams_category/#", 14);
        uriMatcher.addURI("iptv.royalone.atlas", "all_series_category", 15);
        uriMatcher.addURI("iptv.royalone.atlas", "all_series_category/#", 16);
        uriMatcher.addURI("iptv.royalone.atlas", "streams", 9);
        uriMatcher.addURI("iptv.royalone.atlas", "streams/#", 10);
        uriMatcher.addURI("iptv.royalone.atlas", "movies", 1);
        uriMatcher.addURI("iptv.royalone.atlas", "movies/#", 2);
        uriMatcher.addURI("iptv.royalone.atlas", "atlas_programme", 17);
        uriMatcher.addURI("iptv.royalone.atlas", "atlas_programme/#", 18);
        uriMatcher.addURI("iptv.royalone.atlas", "atlas_epg_info", 19);
        uriMatcher.addURI("iptv.royalone.atlas", "atlas_epg_info/#", 20);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; no table is read or written here, and returning true reports
        // that the provider loaded.
        databaseHelper = new AtlasDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (uriMatcher.match(uri)) {
            case 1:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/movies";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/movies";
                break;
            case 3:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/series";
                break;
            case 4:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/series";
                break;
            case 5:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/movies_category";
                break;
            case 6:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/movies_category";
                break;
            case 7:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/streams_category";
                break;
            case 8:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/streams_category";
                break;
            case 9:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/streams";
                break;
            case 10:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/streams";
                break;
            case 11:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/featured_streams_category";
                break;
            case 12:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/featured_streams_category";
                break;
            case 13:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/country_streams_category";
                break;
            case 14:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/country_streams_category";
                break;
            case 15:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/all_series_category";
                break;
            case 16:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/all_series_category";
                break;
            case 17:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/atlas_programme";
                break;
            case 18:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/atlas_programme";
                break;
            case 19:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/atlas_epg_info";
                break;
            case 20:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/atlas_epg_info";
                break;
            case 27:
                contentType = "vnd.android.cursor.dir/iptv.royalone.atlas/featured_series_category";
                break;
            case 28:
                contentType = "vnd.android.cursor.item/iptv.royalone.atlas/featured_series_category";
                break;
            // NO_MATCH (-1) lands here, so getType throws rather than returning null for an
            // unknown URI.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return contentType;
    }

    /**
     * Inserts one row into the table named by a directory URI and returns that row's own URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        Uri returnUri = null;
        // The writable database is opened before the URI is checked, so even an unmatched URI
        // opens it.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Only directory codes have branches. An item URI or an unmatched one falls out of the
        // switch with returnUri still null, and the method returns null after the notification
        // below.
        switch (uriMatcher.match(uri)) {
            case 1:
                // Each single insert runs in its own transaction, and the same begin, insert,
                // check and end steps repeat for every table below.
                db.beginTransaction();
                try {
                    id = db.insert("movies", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.Movies.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        // Throwing before setTransactionSuccessful makes the finally block end the
                        // transaction as a rollback. The exception then reaches the caller, and
                        // the notification below is skipped.
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    // endTransaction commits only if setTransactionSuccessful ran, and it sits in
                    // finally so the transaction is closed on every path.
                    db.endTransaction();
                }
                break;
            case 3:
                db.beginTransaction();
                try {
                    id = db.insert("series", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.Series.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 5:
                db.beginTransaction();
                try {
                    id = db.insert("movies_category", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.MoviesCategory.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 7:
                db.beginTransaction();
                try {
                    id = db.insert("streams_category", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.StreamsCategory.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 9:
                db.beginTransaction();
                try {
                    id = db.insert("streams", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.Streams.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 11:
                db.beginTransaction();
                try {
                    id = db.insert("featured_streams_category", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.FeaturedStreamsCategory.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 13:
                db.beginTransaction();
                try {
                    id = db.insert("country_streams_category", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.CountryStreamsCategory.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 15:
                db.beginTransaction();
                try {
                    id = db.insert("all_series_category", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.AllSeriesCategory.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 17:
                db.beginTransaction();
                try {
                    id = db.insert("atlas_programme", null, values);
                    if (id > 0) {
                        // Programme rows get their URIs under atlas_programme through the
                        // contract's Programme2 class.
                        returnUri = AtlasContract.Programme2.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 19:
                db.beginTransaction();
                try {
                    id = db.insert("atlas_epg_info", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.EpgInfo.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
            case 27:
                db.beginTransaction();
                try {
                    id = db.insert("featured_series_category", null, values);
                    if (id > 0) {
                        returnUri = AtlasContract.FeaturedSeriesCategory.buildUriWithId(id);
                        db.setTransactionSuccessful();
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } finally {
                    db.endTransaction();
                }
                break;
        }
        // Observers of the passed URI, not of the new row URI, are told of the change. The false
        // argument asks for no sync to the network.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return returnUri;
    }

    /**
     * Deletes rows matching the caller's selection from the table named by the URI. On a directory
     * URI a null selection deletes every row in that table; an item URI keeps to the row it names.
     * Returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)  {
        // Like insert, this opens the database before the URI is checked, so even a URI that ends
        // in the default branch opens it.
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        int rowsDeleted;
        // Item codes (even numbers) add their row id to the selection, then reach the same delete
        // call as the directory code of their table.
        if (uriMatcher.match(uri) % 2 == 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{ uri.getLastPathSegment() });
        }
        // Each table's directory case and item case call the same delete; they differ only in the
        // selection built above.
        switch (uriMatcher.match(uri)) {
            case 1:
                rowsDeleted = db.delete("movies", selection, selectionArgs);
                break;
            case 2:
                rowsDeleted = db.delete("movies", selection, selectionArgs);
                break;
            case 3:
                rowsDeleted = db.delete("series", selection, selectionArgs);
                break;
            case 4:
                rowsDeleted = db.delete("series", selection, selectionArgs);
                break;
            case 5:
                rowsDeleted = db.delete("movies_category", selection, selectionArgs);
                break;
            case 6:
                rowsDeleted = db.delete("movies_category", selection, selectionArgs);
                break;
            case 7:
                rowsDeleted = db.delete("streams_category", selection, selectionArgs);
                break;
            case 8:
                rowsDeleted = db.delete("streams_category", selection, selectionArgs);
                break;
            case 9:
                rowsDeleted = db.delete("streams", selection, selectionArgs);
                break;
            case 10:
                rowsDeleted = db.delete("streams", selection, selectionArgs);
                break;
            case 11:
                rowsDeleted = db.delete("featured_streams_category", selection, selectionArgs);
                break;
            case 12:
                rowsDeleted = db.delete("featured_streams_category", selection, selectionArgs);
                break;
            case 13:
                rowsDeleted = db.delete("country_streams_category", selection, selectionArgs);
                break;
            case 14:
                rowsDeleted = db.delete("country_streams_category", selection, selectionArgs);
                break;
            case 15:
                rowsDeleted = db.delete("all_series_category", selection, selectionArgs);
                break;
            case 16:
                rowsDeleted = db.delete("all_series_category", selection, selectionArgs);
                break;
            case 17:
                rowsDeleted = db.delete("atlas_programme", selection, selectionArgs);
                break;
            case 18:
                rowsDeleted = db.delete("atlas_programme", selection, selectionArgs);
                break;
            case 19:
                rowsDeleted = db.delete("atlas_epg_info", selection, selectionArgs);
                break;
            case 20:
                rowsDeleted = db.delete("atlas_epg_info", selection, selectionArgs);
                break;
            case 27:
                rowsDeleted = db.delete("featured_series_category", selection, selectionArgs);
                break;
            case 28:
                rowsDeleted = db.delete("featured_series_category", selection, selectionArgs);
                break;
            default:
                // Unknown URIs throw here, before any change notification is sent.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when rowsDeleted is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Writes the whole array inside one transaction per call, so a batch of 1,000 rows is
     * committed once rather than once per row as with insert. Error handling and the returned
     * count differ by table, as noted on each branch.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        int result = 0;
        long id;
        // Unmatched codes (-1) skip every branch, so nothing is written, the final notification
        // still runs and 0 is returned.
        int uriType = uriMatcher.match(uri);
        // Only the movies and streams branches read this start time, to log how long their batch
        // took.
        long startTime = System.currentTimeMillis();
        switch (uriType) {
            // Movies: any failed row throws, and the catch below logs and swallows the exception.
            // The transaction rolls back with result still 0, so the caller sees 0 rather than an
            // exception. Streams (code 9) follow the same steps.
            case 1:
                db.beginTransaction();
                try {
                    // An empty array commits an empty transaction, so the result is 0 in this
                    // branch and in every other.
                    for (ContentValues contentValues : values) {
                        id = db.insert("movies", null, contentValues);
                        if (id > 0) {
                            AtlasContract.Movies.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    // Marked successful only after every row went in, and result is then the full
                    // array length: 250 values give 250.
                    db.setTransactionSuccessful();
                    result = values.length;
                    // On success, observers are notified here and again at the end of the method.
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    Logger.log(e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
                // Logged on both success and failure, since it follows the finally block.
                Logger.log("MOVIES INSERTION TIME = " + (System.currentTimeMillis() - startTime) + " ms ");
                break;
            // Series, like codes 5, 7, 11, 13 and 27, has no catch. A failed row rolls back the
            // whole batch, and the SQLException leaves the method, which skips the final
            // notification.
            case 3:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("series", null, contentValues);
                        if (id > 0) {
                            AtlasContract.Series.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    Logger.log("setTransactionSuccessful");
                    db.setTransactionSuccessful();
                    result = values.length;
                } finally {
                    Logger.log("endTransaction");
                    db.endTransaction();
                }
                break;
            case 5:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("movies_category", null, contentValues);
                        if (id > 0) {
                            AtlasContract.MoviesCategory.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    result = values.length;
                } finally {
                    db.endTransaction();
                }
                break;
            case 7:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("streams_category", null, contentValues);
                        if (id > 0) {
                            AtlasContract.StreamsCategory.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    result = values.length;
                } finally {
                    db.endTransaction();
                }
                break;
            case 9:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("streams", null, contentValues);
                        if (id > 0) {
                            AtlasContract.Streams.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    result = values.length;
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    Logger.log(e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
                Logger.log("STREAMS INSERTION TIME = " + (System.currentTimeMillis() - startTime) + " ms ");
                break;
            case 11:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("featured_streams_category", null, contentValues);
                        if (id > 0) {
                            AtlasContract.FeaturedStreamsCategory.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    result = values.length;
                } finally {
                    db.endTransaction();
                }
                break;
            case 13:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("country_streams_category", null, contentValues);
                        if (id > 0) {
                            AtlasContract.CountryStreamsCategory.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    result = values.length;
                } finally {
                    db.endTransaction();
                }
                break;
            // All-series categories catch every exception and print it. Result stays 0 after the
            // rollback, yet the final notification still runs.
            case 15:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("all_series_category", null, contentValues);
                        if (id > 0) {
                            AtlasContract.AllSeriesCategory.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    db.setTransactionSuccessful();
                    result = values.length;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                break;
            // Programme rows are handled leniently. Null entries are skipped, and a row whose
            // insert returns -1 is skipped without ending the batch, so result counts only the
            // rows written. With 10 values of which 1 is null and 2 fail, the batch commits 7 rows
            // and returns 7. Code 19 follows the same rules.
            case 17:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        if (contentValues != null) {
                            id = db.insert("atlas_programme", null, contentValues);
                            if (id > 0) {
                                AtlasContract.Programme2.buildUriWithId(id);
                                result++;
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                    BaseApplication.getAppContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    // An exception raised inside the loop rolls everything back, so the count is
                    // reset to 0 to match the empty outcome.
                    result = 0;
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                break;
            case 19:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        if (contentValues != null) {
                            id = db.insert("atlas_epg_info", null, contentValues);
                            if (id > 0) {
                                AtlasContract.EpgInfo.buildUriWithId(id);
                                result++;
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                    BaseApplication.getAppContext().getContentResolver().notifyChange(uri, null);
                } catch (Exception e) {
                    result = 0;
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                break;
            // Featured series categories use the same all-or-nothing steps as series: a failure
            // rolls back the batch and the exception propagates.
            case 27:
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        id = db.insert("featured_series_category", null, contentValues);
                        if (id > 0) {
                            AtlasContract.FeaturedSeriesCategory.buildUriWithId(id);
                        } else {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    Logger.log("setTransactionSuccessful");
                    db.setTransactionSuccessful();
                    result = values.length;
                } finally {
                    Logger.log("endTransaction");
                    db.endTransaction();
                }
                break;
        }
        Logger.log("-------------ContentResolver notifyChange -------------------------");
        // Reached after every branch that did not throw. This includes the unmatched case and the
        // branches that caught their exception, so observers are told even when the batch rolled
        // back and result is 0.
        BaseApplication.getAppContext().getContentResolver().notifyChange(uri, null, false);
        // The count depends on the branch: the full array length on commit for most tables, only
        // the written rows for programme and EPG data, and 0 after a caught failure.
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor returnCursor;
        // Only directory codes are served. An item URI such as streams/42 has no case and throws
        // like an unknown URI, so a single row is chosen through the selection instead.
        switch (uriMatcher.match(uri)) {
            case 1:
                // Reads use the readable database with no GROUP BY or HAVING clause. The caller's
                // projection, selection and sort order pass through unchanged, so a null
                // projection returns all columns.
                returnCursor = databaseHelper.getReadableDatabase().query("movies", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 3:
                returnCursor = databaseHelper.getReadableDatabase().query("series", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 5:
                returnCursor = databaseHelper.getReadableDatabase().query("movies_category", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 7:
                returnCursor = databaseHelper.getReadableDatabase().query("streams_category", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 9:
                returnCursor = databaseHelper.getReadableDatabase().query("streams", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 11:
                returnCursor = databaseHelper.getReadableDatabase().query("featured_streams_category", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 13:
                returnCursor = databaseHelper.getReadableDatabase().query("country_streams_category", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 15:
                returnCursor = databaseHelper.getReadableDatabase().query("all_series_category", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 17:
                returnCursor = databaseHelper.getReadableDatabase().query("atlas_programme", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 19:
                returnCursor = databaseHelper.getReadableDatabase().query("atlas_epg_info", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 27:
                returnCursor = databaseHelper.getReadableDatabase().query("featured_series_category", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // Unknown URIs throw UnsupportedOperationException here, while getType and delete
                // throw IllegalArgumentException; this matters to callers that catch a specific
                // type.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return returnCursor;
    }

    /**
     * Whatever the URI or values, no row changes, no observer is notified and 0 is returned.
     */
    @Override
    public int update(Uri uri, ContentValues values,String selection,String[] selectionArgs) {
        // Updates are not supported.
        return 0;
    }
}
