/*
 * Keeps the app's local SQLite store behind one shared instance that is created when the class
 * loads. open must run first, because it builds the helper and the handle that every other method
 * reaches through the shared database field. createTables drops and rebuilds the catalogue tables
 * (streams, movies, series, categories, programme guide and EPG info); the user's own tables for
 * favourites, watched items and recordings are never created or dropped here and are only emptied,
 * by clearAll. Writers turn entities into ContentValues and insert them, and the favourite and
 * watched writers first check for an existing row. Readers run a query and either hand the cursor
 * to CursorMappers or copy its columns by hand, and the category readers also ask PreferenceHelper
 * whether a category is hidden.
 */
package iptv.royalone.atlas.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.EPGInfo;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.entity.MovieInfo;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;

public class StreamRepository {


    /**
     * Built as soon as the class loads, so getInstance never returns null, but dbHelper and
     * database stay null until open runs; any query made before that throws a
     * NullPointerException.
     */
    private static StreamRepository instance = new StreamRepository();


    /**
     * Set by open. isFavouriteTv, getStreamCategory and getCurrentProgramme ask it for a readable
     * handle and store that handle back into database.
     */
    private AtlasDatabaseHelper dbHelper;

    /**
     * The one handle shared by every query and write in this class, so reassigning it in one
     * method changes the handle that all later calls use.
     */
    private SQLiteDatabase database;
    private Context context;

    /**
     * Builds eight placeholder categories. i runs from 0 to 7 and the label adds one, so the names
     * go from "My Fav 1" to "My Fav 8" and there is no "My Fav 0". Each call returns a new list.
     */
    public static ArrayList<Category> getDefaultCategories(){
        ArrayList<Category> categories = new ArrayList<>();
        for(int i=0;i<8;i++) {
            categories.add(new Category("My Fav "+ (i + 1)));
        }
        return categories;
    }

    public static StreamRepository getInstance() {
        return instance;
    }

    /**
     * Must run before any other instance method. Each call builds a new helper and replaces both
     * handles. It returns this so calls can be chained, as in
     * getInstance().open(ctx).getAllTvStreams().
     */
    public StreamRepository open(Context context) throws SQLException {
        this.context = context;
        this.dbHelper = new AtlasDatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
        // Write-ahead logging lets reads go on while a write is in progress on the same database
        // file.
        database.enableWriteAheadLogging();
        return this;

    }

    /**
     * Runs a statement that returns no rows. Failures are only printed and the caller is not told,
     * so createTables goes on past a table that fails.
     */
    public void execSql(String query){
        try {
            database.execSQL(query);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The name is joined straight into the SQL, so it must be a plain table identifier; IF EXISTS
     * makes dropping a missing table a no-op.
     */
    public void dropTable(String tableName){
        try {
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the catalogue tables empty. Each table is dropped just before its CREATE, so IF NOT
     * EXISTS always creates a new table and any rows loaded before are lost; call this only when
     * the catalogue will be loaded again.
     */
    public void createTables() {

        try {
            dropTable("streams");
            // These columns must match the keys in tvValues, because addTvStream inserts that map
            // unchanged; a key with no matching column makes the insert fail.
            execSql("CREATE TABLE IF NOT EXISTS streams (" +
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
                    "tv_archive INTEGER );");

            dropTable("movies");
            // Matches the eleven keys of movieValues one for one, because addMovieStream inserts
            // that map unchanged.
            execSql("CREATE TABLE IF NOT EXISTS movies (" +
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
                    "direct_source TEXT);");

            dropTable("movies_category");
            execSql("CREATE TABLE IF NOT EXISTS movies_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT, " +
                    "category_name TEXT, " +
                    "category_img TEXT );");


            dropTable("series");
            // Column names match the keys that addFavouriteSeries writes, so a series row and a
            // favourite-series row share one layout.
            execSql("CREATE TABLE IF NOT EXISTS series (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "num INTEGER, " +
                    "name TEXT, " +
                    "episode_run_time TEXT, " +
                    "series_id INTEGER," +
                    "category_id INTEGER," +
                    "cover TEXT," +
                    "last_modified TEXT," +
                    "rating TEXT ," +
                    "genre TEXT ," +
                    "director TEXT ," +
                    "releaseDate TEXT," +
                    "cast TEXT," +
                    "plot TEXT," +
                    "youtube_trailer TEXT);");


            dropTable("all_series_category");
            execSql("CREATE TABLE IF NOT EXISTS all_series_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT, " +
                    "category_name TEXT, " +
                    "parent_id TEXT );");

            dropTable("featured_series_category");
            execSql("CREATE TABLE IF NOT EXISTS featured_series_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT, " +
                    "category_name TEXT, " +
                    "category_img TEXT );");

            dropTable("country_streams_category");
            execSql("CREATE TABLE IF NOT EXISTS country_streams_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT, " +
                    "category_name TEXT, " +
                    "category_img TEXT, " +
                    "small_flag TEXT );");


            dropTable("featured_streams_category");
            execSql("CREATE TABLE IF NOT EXISTS featured_streams_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT, " +
                    "category_name TEXT, " +
                    "category_img TEXT, " +
                    "small_flag TEXT );");

            dropTable("streams_category");
            execSql("CREATE TABLE IF NOT EXISTS streams_category (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT, " +
                    "category_name TEXT, " +
                    "category_img TEXT );");


            dropTable("atlas_programme");
            // timestamp_start and timestamp_stop hold seconds as REAL, and getCurrentProgramme
            // compares them with a time in seconds that has a fractional part.
            execSql("CREATE TABLE IF NOT EXISTS atlas_programme (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "start TEXT, " +
                    "stop TEXT, " +
                    "category_id TEXT, " +
                    "timestamp_start REAL, " +
                    "timestamp_stop REAL, " +
                    "title TEXT, " +
                    "description TEXT, " +
                    "channel TEXT );");



            dropTable("atlas_epg_info");
            execSql("CREATE TABLE IF NOT EXISTS atlas_epg_info (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "channel_id TEXT, " +
                    "icon TEXT, " +
                    "display_name TEXT);");

        }catch (Exception e){

        }
    }




    /*
        Movie category
     */


    public void addFavouriteMovie(MovieStream movieStream){
        // Inserts only when no favourite row has this stream_id, so marking the same movie twice
        // keeps a single row.
        if(!isFavouriteMovie(movieStream)){
            database.insert("atlas_favourite_movie", null, movieValues(movieStream));
        }
    }

    /**
     * Shared by the favourite, watched and catalogue inserts, so one MovieStream produces the same
     * eleven columns in all three tables; any table that receives it needs every one of those
     * columns.
     */
    private static ContentValues movieValues(MovieStream movieStream){
        ContentValues initialValues = new ContentValues();
        initialValues.put("num",movieStream.num);
        initialValues.put("name",movieStream.name);
        initialValues.put("stream_type",movieStream.stream_type);
        initialValues.put("stream_id",movieStream.stream_id);
        initialValues.put("stream_icon",movieStream.stream_icon);
        initialValues.put("added",movieStream.added);
        initialValues.put("category_id",movieStream.category_id);
        initialValues.put("custom_sid",movieStream.custom_sid);
        initialValues.put("direct_source",movieStream.direct_source);
        initialValues.put("series_no",movieStream.series_no);
        initialValues.put("container_extension",movieStream.container_extension);
        return initialValues;
    }

    public void removeFavouriteMovie(MovieStream movieStream){
        // Deletes every favourite row with this stream_id, not just the first.
        database.delete("atlas_favourite_movie", "stream_id=?", new String[]{ String.valueOf(movieStream.stream_id) });
    }

    public void addMovieStream(MovieStream movieStream){
        // Has no duplicate check, unlike the favourite and watched writers; loading the catalogue
        // again without clearMovieStreams doubles the rows.
        database.insert("movies", null, movieValues(movieStream));
    }

    public ArrayList<MovieStream> getMovieStreams(){
        // Returns one MovieStream per row, in the order the query gives them, or an empty list
        // when the table is empty; exceptions are not caught here and reach the caller.
        ArrayList<MovieStream> movieStreams = new ArrayList<>();
        Cursor cur = database.rawQuery("SELECT  * FROM movies", null);
        while (cur.moveToNext()) {
            movieStreams.add(CursorMappers.readMovieStream(cur));
        }
        cur.close();
        return movieStreams;
    }

    public void clearMovieStreams(){
        // Empties the table but keeps its structure, unlike createTables, which drops and
        // recreates it.
        database.delete("movies", null, null);
    }

    public void clearTvStreams(){
        database.delete("streams", null, null);
    }

    // Logout: the catalogue is rebuilt empty and the user's own lists are emptied.
    public void clearAll(){
        // createTables swallows its own errors, so the deletes below still run even if part of the
        // rebuild fails.
        createTables();
        for (String table : new String[]{"atlas_favourite_movie", "atlas_watched_movie", "atlas_favourite_tv",
                "atlas_favourite_series", "atlas_recordings", "atlas_watched_episode"}) {
            database.delete(table, null, null);
        }
    }

    public void addWatchedMovie(MovieStream movieStream){
        // The check uses stream_id, so only the first watch is stored and the row keeps the values
        // from that first call.
        if(!isWatchedMovie(movieStream)){
            database.insert("atlas_watched_movie", null, movieValues(movieStream));
        }
    }

    public boolean isFavouriteMovie(MovieStream movieStream){
        // The row is matched on stream_id alone and the result is true when at least one row
        // exists; the cursor is closed on both branches. A stream_id of 42 is bound as "42".
        boolean isFavourite = false;
        String query = "SELECT * FROM atlas_favourite_movie WHERE stream_id=?";
        Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(movieStream.stream_id) });
        if(cur!=null){
            if(cur.moveToFirst()){
                cur.close();
                isFavourite = true;
            }else{
                cur.close();
            }

        }
        return isFavourite;
    }

    public boolean isWatchedMovie(MovieStream movieStream){
        // Same test as isFavouriteMovie, but on the watched table.
        boolean isWatched = false;
        String query = "SELECT * FROM atlas_watched_movie WHERE stream_id=?";
        Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(movieStream.stream_id) });
        if(cur!=null){
            if(cur.moveToFirst()){
                cur.close();
                isWatched = true;
            }else{
                cur.close();
            }

        }
        return isWatched;
    }

    /*
        Series category
     */


    public boolean isFavouriteSeries(SeriesStream seriesStream){
        // Matched on series_id alone; the result is true when any favourite row has that id.
        boolean isFavourite = false;
        String query = "SELECT * FROM atlas_favourite_series WHERE series_id=?";
        Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(seriesStream.series_id) });
        if(cur!=null){
            if(cur.moveToFirst()){
                cur.close();
                isFavourite = true;
            }else{
                cur.close();
            }

        }
        return isFavourite;
    }

    public boolean isWatchedEpisode(Episode episode){
        // Matched on title alone, so two episodes from different series with the same title count
        // as one watched entry. A null title turns into the text "null" through String.valueOf.
        boolean isWatched = false;
        String query = "SELECT * FROM atlas_watched_episode WHERE title=?";
        Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(episode.title) });
        if(cur!=null){
            if(cur.moveToFirst()){
                cur.close();
                isWatched = true;
            }else{
                cur.close();
            }

        }
        return isWatched;
    }


    public void addFavouriteSeries(SeriesStream seriesStream){
        // Copies fourteen fields into columns named like those in the series table, and inserts
        // only when isFavouriteSeries finds no row with this series_id.
        if(!isFavouriteSeries(seriesStream)){
            ContentValues initialValues = new ContentValues();
            initialValues.put("category_id",seriesStream.category_id);
            initialValues.put("cast",seriesStream.cast);
            initialValues.put("num",seriesStream.num);
            initialValues.put("name",seriesStream.name);
            initialValues.put("series_id",seriesStream.series_id);
            initialValues.put("cover",seriesStream.cover);
            initialValues.put("director",seriesStream.director);
            initialValues.put("genre",seriesStream.genre);
            initialValues.put("last_modified",seriesStream.last_modified);
            initialValues.put("plot",seriesStream.plot);
            initialValues.put("rating",seriesStream.rating);
            initialValues.put("releaseDate",seriesStream.releaseDate);
            initialValues.put("episode_run_time",seriesStream.episode_run_time);
            initialValues.put("youtube_trailer",seriesStream.youtube_trailer);

            database.insert("atlas_favourite_series", null, initialValues);
        }
    }


    public boolean clearFavouriteMovies(){

        // Returns true only if at least one row was removed, so clearing an empty list gives
        // false.
        return database.delete("atlas_favourite_movie", null, null) > 0;
    }

    /*
        TV category
     */
    public void addFavouriteTv(TVStream tvStream){
        // The duplicate check goes through isFavouriteTv, which also swaps the shared handle for
        // the helper's readable one.
        if(!isFavouriteTv(tvStream)){
            database.insert("atlas_favourite_tv", null, tvValues(tvStream));
        }
    }

    /**
     * The keys match the streams table columns. The map is used both for favourites and for the
     * catalogue insert in addTvStream.
     */
    private static ContentValues tvValues(TVStream tvStream){
        ContentValues initialValues = new ContentValues();
        initialValues.put("num",tvStream.getNum());
        initialValues.put("name",tvStream.getName());
        initialValues.put("stream_type",tvStream.getStream_type());
        initialValues.put("stream_id",tvStream.getStream_id());
        initialValues.put("stream_icon",tvStream.getStream_icon());
        initialValues.put("added",tvStream.getAdded());
        initialValues.put("category_id",tvStream.getCategory_id());
        initialValues.put("epg_channel_id",tvStream.getEpg_channel_id());
        initialValues.put("custom_sid",tvStream.getCustom_sid());
        initialValues.put("direct_source",tvStream.getDirect_source());
        initialValues.put("tv_archive_duration",tvStream.getTv_archive_duration());
        initialValues.put("tv_archive",tvStream.getTv_archive());
        return initialValues;
    }

    public void addTvStream(TVStream tvStream){
        // Has no duplicate check; reloading without clearTvStreams doubles the channels.
        database.insert("streams", null, tvValues(tvStream));
    }

    public void addRecording(Recording recording){
        // Each new recording starts flagged active with is_recording set to 1. stopRecording and
        // stopRecordingByPath clear the flag, and deleteRecording removes the row. The same path
        // added twice gives two rows.
        ContentValues initialValues = new ContentValues();
        initialValues.put("channel",recording.channel);
        initialValues.put("programme",recording.programme);
        initialValues.put("duration",recording.duration);
        initialValues.put("path",recording.path);
        initialValues.put("start_at",recording.start_at);
        initialValues.put("stream_icon",recording.stream_icon);
        initialValues.put("stream_id",recording.stream_id);
        initialValues.put("is_recording",1);
        database.insert("atlas_recordings", null, initialValues);
    }

    public boolean isRecording(String stream_id){
        // Counts the matching rows by adding one empty Recording per row and then answers whether
        // the count is not zero; no column is read. A failed query gives false.
        ArrayList<Recording> recordings = new ArrayList<>();
        try {
            String query = "SELECT * FROM atlas_recordings WHERE stream_id=? AND is_recording=1";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(stream_id) });
            if (cur.moveToFirst()) {
                do {
                    recordings.add(new Recording());

                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){

        }
        return recordings.size() != 0;
    }

    public boolean isRecordingByPath(Recording recording){
        // Only active rows count, so once stopRecordingByPath has cleared the flag for this path
        // the result is false even though the row still exists.
        boolean isRec = false;
        String query = "SELECT * FROM atlas_recordings WHERE path=? AND is_recording=1";
        Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(recording.path) });
        if(cur!=null){
            if(cur.moveToFirst()){
                cur.close();
                isRec = true;
            }else{
                cur.close();
            }

        }
        return isRec;
    }

    public boolean clearFavouriteTv(){

        // Returns true only when at least one favourite channel was removed.
        return database.delete("atlas_favourite_tv", null, null) > 0;
    }

    public boolean isFavouriteTv(TVStream tvStream){
        boolean isFavourite = false;
        String query = "SELECT * FROM atlas_favourite_tv WHERE stream_id=?";
        // Replaces the shared handle with the helper's readable one, and every later method in the
        // class uses that handle.
        database = dbHelper.getReadableDatabase();
        Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(tvStream.getStream_id()) });
        if(cur!=null){
            if(cur.moveToFirst()){
                cur.close();
                isFavourite = true;
            }else{
                cur.close();
            }

        }
        return isFavourite;
    }

    public ArrayList<TVStream> getAllFavouriteTv(){
        // If an error happens partway through, the channels read before it are returned.
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM atlas_favourite_tv", null);
            if (cur.moveToFirst()) {
                do {
                    tvStreams.add(CursorMappers.readTvStream(cur));
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){

        }
        return tvStreams;
    }

    public ArrayList<TVStream> getFavouriteTvByCategory(Category category){
        // The bound value is the category's name, compared with the category_id column, so a
        // favourite row matches only when its stored category_id equals that name; for a category
        // named "Sports", only rows whose category_id is "Sports" match. Any failure gives an
        // empty list.
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {
            String query = "SELECT  * FROM atlas_favourite_tv WHERE category_id=?";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(category.category_name) });
            tvStreams = CursorMappers.readTvStreams(cur);
            cur.close();
        }catch (Exception e){

        }

        return tvStreams;
    }

    public ArrayList<MovieStream> getAllFavouriteMovies(){
        // Same pattern as getAllFavouriteTv: all rows in query order, and on failure the rows read
        // so far.
        ArrayList<MovieStream> movieStreams = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM atlas_favourite_movie", null);
            if (cur.moveToFirst()) {
                do {
                    movieStreams.add(CursorMappers.readMovieStream(cur));
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){

        }
        return movieStreams;
    }

    public ArrayList<MovieStream> getAllWatchedMovies(){
        // Same pattern on the watched table; on failure the movies read so far are returned.
        ArrayList<MovieStream> movieStreams = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM atlas_watched_movie", null);
            if (cur.moveToFirst()) {
                do {
                    movieStreams.add(CursorMappers.readMovieStream(cur));
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){

        }
        return movieStreams;
    }

    public ArrayList<Episode> getAllWatchedEpisodes(){
        // Reverses addWatchedEpisode. The info and seriesStream columns hold JSON and are turned
        // back into objects with the app's shared Gson. A value that cannot be parsed ends the
        // loop, and the episodes read before it are returned.
        ArrayList<Episode> episodes = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM atlas_watched_episode", null);
            if (cur.moveToFirst()) {
                do {
                    Episode episode = new Episode();
                    episode.id = cur.getString(cur.getColumnIndex("id"));
                    episode.title = cur.getString(cur.getColumnIndex("title"));
                    episode.custom_sid = cur.getString(cur.getColumnIndex("custom_sid"));
                    episode.added = cur.getString(cur.getColumnIndex("added"));
                    episode.season = cur.getString(cur.getColumnIndex("season"));
                    episode.direct_source = cur.getString(cur.getColumnIndex("direct_source"));
                    episode.container_extension = cur.getString(cur.getColumnIndex("container_extension"));
                    episode.episode_num = cur.getString(cur.getColumnIndex("episode_num"));
                    episode.cover = cur.getString(cur.getColumnIndex("cover"));
                    episode.info = BaseApplication.getGson().fromJson(cur.getString(cur.getColumnIndex("info")), MovieInfo.class);
                    episode.seriesStream = BaseApplication.getGson().fromJson(cur.getString(cur.getColumnIndex("seriesStream")), SeriesStream.class);
                    episodes.add(episode);
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){

        }
        return episodes;
    }


    public ArrayList<SeriesStream> getAllFavouriteSeries(){
        // The mapper is called only when the table has at least one row; an empty table or a
        // failure gives an empty list.
        ArrayList<SeriesStream> seriesStreams = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM atlas_favourite_series", null);
            if (cur.moveToFirst()){
                seriesStreams = CursorMappers.readSeriesStreams(cur);
            }
            cur.close();


        }catch (Exception e){

        }
        return seriesStreams;
    }


    public ArrayList<TVStream> getAllTvStreams(){
        // Any failure prints the stack trace and returns an empty list, because the list is only
        // replaced once the mapper returns.
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {


            Cursor cur = database.rawQuery("SELECT  * FROM streams", null);

            tvStreams = CursorMappers.readTvStreams(cur);

            cur.close();


        }catch (Exception e){
            e.printStackTrace();
        }
        return tvStreams;
    }


    public SeriesStream getLatestSeries(){
        // Sorts by num from highest to lowest and keeps the first row; for nums 3, 7 and 5 it
        // returns the series with 7. Returns null when the table is empty or the query fails.
        // Every row is mapped just to return one.
        ArrayList<SeriesStream> seriesStreams = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM series ORDER BY num DESC;", null);
            seriesStreams = CursorMappers.readSeriesStreams(cur);
            cur.close();

        }catch (Exception e){

        }
        return seriesStreams.size()>0 ? seriesStreams.get(0) : null;
    }



    public SeriesStream getSeriesByCategory(String category_id){
        // Returns only the first matching series. Without ORDER BY, SQLite decides which row that
        // is. Returns null when no series has the category or the query fails.
        ArrayList<SeriesStream> seriesStreams = new ArrayList<>();
        try {

            String query = "SELECT  * FROM series where category_id=? ";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(category_id) });
            seriesStreams = CursorMappers.readSeriesStreams(cur);
            cur.close();

        }catch (Exception e){

        }

        return seriesStreams.size()>0 ? seriesStreams.get(0) : null;
    }

    public ArrayList<TVStream> getTvStreamsByCategory(String category_id){
        // Returns every channel in the category, or an empty list when there is none or the query
        // fails.
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {


                    String query = "SELECT  * FROM streams where category_id=? ";
                    Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(category_id) });

                    tvStreams = CursorMappers.readTvStreams(cur);


                    cur.close();


        }catch (Exception e){

        }

        return tvStreams;
    }


    public ArrayList<TVStream> getTvStreamsByEpgChannel(String epg_channel_id){
        // Several channels can share one EPG channel id, so the result is a list.
        ArrayList<TVStream> tvStreams = new ArrayList<>();
        try {


            String query = "SELECT  * FROM streams where epg_channel_id=? ";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(epg_channel_id) });

            tvStreams = CursorMappers.readTvStreams(cur);


            cur.close();


        }catch (Exception e){

        }

        return tvStreams;
    }


    public ArrayList<MovieStream> getMoviesByStreamId(String stream_id){
        // addMovieStream does not prevent duplicates, so a stream_id can match several rows and
        // all of them are returned.
        ArrayList<MovieStream> movieStreams = new ArrayList<>();
        try {


            String query = "SELECT  * FROM movies where stream_id=? ";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(stream_id) });

            if (cur.moveToFirst()) {
                do {

                    movieStreams.add(CursorMappers.readMovieStream(cur));

                } while (cur.moveToNext());
            }
            cur.close();


        }catch (Exception e){

        }

        return movieStreams;
    }


    public ArrayList<Category> getFeaturedCategories(){
        // A category is shown only when the preference "streams" plus its category_id is 0 or
        // unset. For category_id "12" the key is "streams12", and a stored 1 hides it.
        // getCountryCategories and getStreamCategories use the same key prefix, so one stored flag
        // hides that id in all three lists.
        ArrayList<Category> categories = new ArrayList<>();
        try {

            Cursor cur = database.rawQuery("SELECT  * FROM featured_streams_category", null);
            if (cur.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.category_id = cur.getString(cur.getColumnIndex("category_id"));
                    category.category_name = cur.getString(cur.getColumnIndex("category_name"));
                    category.category_img = cur.getString(cur.getColumnIndex("category_img"));
                    category.small_flag = cur.getString(cur.getColumnIndex("small_flag"));


                    // PreferenceHelper is looked up again for every row.
                    boolean isEnabled = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("streams"+category.category_id,0) == 0;

                    if(isEnabled) {
                        categories.add(category);
                    }
                } while (cur.moveToNext());

            }
            cur.close();
        }catch (Exception e){
        }

        return categories;

    }


    public ArrayList<Category> getCountryCategories(){
        // Uses the same visibility preference as getFeaturedCategories, keyed only by category_id.
        ArrayList<Category> countries = new ArrayList<>();
        try {

            Cursor cur = database.rawQuery("SELECT  * FROM country_streams_category", null);
            if (cur.moveToFirst()) {
                do {
                    Category country = new Category();
                    country.category_id = cur.getString(cur.getColumnIndex("category_id"));
                    country.category_name = cur.getString(cur.getColumnIndex("category_name"));
                    country.category_img = cur.getString(cur.getColumnIndex("category_img"));
                    country.small_flag = cur.getString(cur.getColumnIndex("small_flag"));


                    boolean isEnabled = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("streams"+country.category_id,0) == 0;

                    if(isEnabled) {
                        countries.add(country);
                    }
                } while (cur.moveToNext());

            }
            cur.close();
        }catch (Exception e){
        }

        return countries;

    }


    public ArrayList<Category> getStreamCategories(){
        // Same preference filter as the other category readers; this table has no small_flag
        // column, so that field is not set.
        ArrayList<Category> categories = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM streams_category", null);
            if (cur.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.category_id = cur.getString(cur.getColumnIndex("category_id"));
                    category.category_name = cur.getString(cur.getColumnIndex("category_name"));
                    category.category_img = cur.getString(cur.getColumnIndex("category_img"));


                    boolean isEnabled = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("streams"+category.category_id,0) == 0;
                    if(isEnabled) {
                        categories.add(category);
                    }
                } while (cur.moveToNext());

            }
            cur.close();


        }catch (Exception e){
        }
        return categories;
    }


    public Category getStreamCategory(String category_id){
        // Looks up one category by id without the preference filter, so a category hidden from
        // getStreamCategories is still returned here. Returns null when no row matches or the
        // query fails. The cursor may be closed more than once along these paths.
        Category category = null;
        System.currentTimeMillis();
        String query = "SELECT  * FROM streams_category where category_id=?";
        // Swaps the shared handle for the helper's readable one, as isFavouriteTv does.
        database = dbHelper.getReadableDatabase();
        Cursor cur = null;
        try{
            cur = database.rawQuery(query, new String[]{ String.valueOf(category_id) });

            if(cur!=null){
                if (cur.moveToFirst()) {
                    category = new Category();
                    category.category_name = cur.getString(cur.getColumnIndex("category_name"));
                    category.category_id = cur.getString(cur.getColumnIndex("category_id"));
                    category.category_img = cur.getString(cur.getColumnIndex("category_img"));
                }
                cur.close();
            }

        }catch (Exception e){
            if(cur!=null) {
                cur.close();
            }
        }finally {
            if(cur!=null) {
                cur.close();
            }
        }


        return category;
    }


    public ArrayList<EPGInfo> getEpgInfo(String channel_id){
        // Returns every EPG row for the channel id, or an empty list when there is none or the
        // query fails.
        ArrayList<EPGInfo> epgInfoArrayList = new ArrayList<>();
        try{

            String query = "SELECT  * FROM atlas_epg_info where channel_id=? ";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(channel_id) });

            if (cur.moveToFirst()) {
                do {
                    EPGInfo epg = new EPGInfo();
                    epg.channelID = cur.getString(cur.getColumnIndex("channel_id"));
                    epg.displayName = cur.getString(cur.getColumnIndex("display_name"));
                    epg.icon = cur.getString(cur.getColumnIndex("icon"));

                    epgInfoArrayList.add(epg);
                } while (cur.moveToNext());
            }
            cur.close();
        }catch (Exception e){

        }
        return epgInfoArrayList;

    }

    public void deleteRecording(Recording recording) {
        // Removes every row with this path, whatever its flag. Errors are not caught and reach the
        // caller.
        database.execSQL("delete from atlas_recordings where path=? ", new Object[]{ String.valueOf(recording.path) });

    }

    public void stopRecording(String stream_id) {

        ContentValues values = new ContentValues();
        values.put("is_recording", 0);

        String selection = "stream_id = ?";
        String[] selectionArgs = { stream_id };

        database.update(
                "atlas_recordings",
                values,
                selection,
                selectionArgs);
    }

    public void stopRecordingByPath(Recording recording) {
        // Clears the flag only on the row or rows with this file path.
        ContentValues values = new ContentValues();
        values.put("is_recording", 0);

        String selection = "path = ?";
        String[] selectionArgs = { recording.path };

        database.update(
                "atlas_recordings",
                values,
                selection,
                selectionArgs);
    }

    public ArrayList<Recording> getAllRecordings(){
        // Returns every row whatever its flag; is_recording is not copied onto the objects. A
        // failure is logged and the recordings read so far are returned.
        ArrayList<Recording> recordings = new ArrayList<>();
        try {
            Cursor cur = database.rawQuery("SELECT  * FROM atlas_recordings", null);
            if (cur.moveToFirst()) {
                do {
                    Recording r = new Recording();
                    r.channel = cur.getString(cur.getColumnIndex("channel"));
                    r.programme = cur.getString(cur.getColumnIndex("programme"));
                    r.duration = cur.getString(cur.getColumnIndex("duration"));
                    r.path = cur.getString(cur.getColumnIndex("path"));
                    r.stream_icon = cur.getString(cur.getColumnIndex("stream_icon"));
                    r.start_at = cur.getString(cur.getColumnIndex("start_at"));
                    r.stream_id = cur.getString(cur.getColumnIndex("stream_id"));
                    recordings.add(r);

                } while (cur.moveToNext());
            }
            cur.close();


        }catch (Exception e){
            Logger.log("getAllRecordings");

        }
        return recordings;
    }

    // The caller passes the complete clause that follows the table name.
    public ArrayList<Programme> getProgrammesWhere(String where) {
        ArrayList<Programme> programmes = new ArrayList<>();
        try {

            // The clause is joined right after the table name with no space and no bound
            // arguments, so it must begin with a space and carry its own values; " where
            // channel='5'" gives "SELECT  * FROM atlas_programme where channel='5'". An empty
            // string returns every programme.
            String query = "SELECT  * FROM atlas_programme"+where;
            Cursor cur = database.rawQuery(query, null);
            programmes = CursorMappers.readProgrammes(cur);
            cur.close();

        }catch (Exception e){
        }
        return programmes;
    }


    public ArrayList<Programme> getProgrammes(String channel_id) {
        // Returns every programme for the channel, in the order the mapper gives them, or an empty
        // list on failure.
        ArrayList<Programme> programmes = new ArrayList<>();
        try {

            String query = "SELECT  * FROM atlas_programme where channel=? ";
            Cursor cur = database.rawQuery(query, new String[]{ String.valueOf(channel_id) });
            programmes = CursorMappers.readProgrammes(cur);
            cur.close();

        }catch (Exception e){
        }
        return programmes;
    }

    public Programme getCurrentProgramme(String channel_id,Date date) {
        Programme currentProgramme = null;
        // getTime() gives milliseconds, and dividing by 1000.0 gives seconds with a fraction;
        // 90500 ms becomes 90.5, so the query asks for timestamp_start<=90.5 and
        // timestamp_stop>=90.5. Both bounds are inclusive, so at a changeover the ending and the
        // starting programme both match, and LIMIT 1 without ORDER BY returns one of them. The
        // channel is bound as an argument, while the time is written into the text.
        String query = "SELECT  * FROM atlas_programme where channel=? AND timestamp_start<="+(date.getTime()/1000.0)+" AND timestamp_stop>="+(date.getTime()/1000.0)+" LIMIT 1";
        database = dbHelper.getReadableDatabase();
        Cursor cur = null;
        try {
            cur = database.rawQuery(query, new String[]{ String.valueOf(channel_id) });
            if (cur.moveToFirst()) {
                currentProgramme = CursorMappers.readProgramme(cur);
            }
            cur.close();
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
            // Returns null after an error; the finally block still runs before the method returns.
            return currentProgramme;
        }finally {
            if(cur!=null) {
                cur.close();
            }
        }

        return currentProgramme;
    }

    public void addWatchedEpisode(Episode episode,SeriesStream series){
        // The check uses the title, as isWatchedEpisode does. The seriesStream column stores the
        // series passed in, not episode.seriesStream, and both objects are written as JSON so that
        // getAllWatchedEpisodes can rebuild them.
        if(!isWatchedEpisode(episode)){
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",episode.id);
            initialValues.put("title",episode.title);
            initialValues.put("custom_sid",episode.custom_sid);
            initialValues.put("added",episode.added);
            initialValues.put("season",episode.season);
            initialValues.put("direct_source",episode.direct_source);
            initialValues.put("container_extension",episode.container_extension);
            initialValues.put("episode_num",episode.episode_num);
            initialValues.put("cover",episode.cover);
            initialValues.put("info", BaseApplication.getGson().toJson(episode.info));
            initialValues.put("seriesStream", BaseApplication.getGson().toJson(series));
            database.insert("atlas_watched_episode", null, initialValues);
        }
    }

}
