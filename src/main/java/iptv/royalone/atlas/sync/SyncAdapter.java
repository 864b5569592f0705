/*
 * Keeps a local SQLite cache of an IPTV service's live streams, movies, series, stream categories
 * and TV guide in step with remote JSON and XML feeds, running as an Android sync adapter. Static
 * helpers create the sync account, schedule periodic syncs and request one-off syncs whose boolean
 * extras (init_db, update_movie, update_stream) choose a branch in onPerformSync. Each branch
 * first recreates its tables through DBController, then posts runnables to a Handler. Each
 * runnable starts one asynchronous HTTP request, and its success callback deletes the matching
 * content-provider rows and bulk-inserts the parsed ones. Programme rows take their categories
 * from streams already stored, so the guide depends on the streams table being filled first.
 */
package iptv.royalone.atlas.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobprofs.retrofit.converters.SimpleXmlConverter;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.AppSettings;
import iptv.royalone.atlas.controller.HttpUtil;
import iptv.royalone.atlas.controller.UserManager;
import iptv.royalone.atlas.controller.XtremeApiService;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.XMLChannel;
import iptv.royalone.atlas.entity.XMLProgramme;
import iptv.royalone.atlas.entity.XMLRoot;
import iptv.royalone.atlas.repository.AppContract;
import iptv.royalone.atlas.repository.DBController;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.StringUtil;
import iptv.royalone.atlas.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onPerformSync runs on the sync framework's thread, but the downloads finish later in library
 * callbacks. So onPerformSync returns before any feed data is written, and the framework sees the
 * sync as complete at that point.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String LOG_TAG = SyncAdapter.class.getSimpleName();
    /**
     * Account name that getSyncAccount, removeAccount and disablePeriodSync pair with the sync
     * account type resource. Each of them rebuilds the same Account value from these two parts, so
     * all three act on one account.
     */
    public static String ACCOUNT = "atlas";
    /**
     * Created when the adapter is constructed and bound to that thread's Looper by the no-argument
     * constructor. The posted runnables therefore run on that Looper's thread, not on the thread
     * calling onPerformSync.
     */
    Handler handler = new Handler();
    /**
     * Used for DBController and UserManager lookups. The response callbacks use getContext() or
     * the application context for the content resolver instead.
     */
    private Context context;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    /**
     * Drops and recreates every local table.
     */
    private void initDB(){
        // Each table is deleted before its CREATE TABLE IF NOT EXISTS; without the delete, the IF
        // NOT EXISTS would keep the old rows and old column set. Any exception ends the sequence
        // at the failing table and is only logged, so later tables keep their previous state and
        // closeDB is not reached.
        try{
            Logger.print("initDB");
            DBController dbController = DBController.getInstance();
            // The controller must be opened before deleteTable or createTable is used, and it is
            // closed again at the end of the sequence.
            dbController.open(context);
            //region TV STREAMS
            dbController.deleteTable("streams");
            // This column list must match the keys synchronizeLiveStreams puts into each row,
            // since bulkInsert writes those keys as column names.
            dbController.createTable("CREATE TABLE IF NOT EXISTS streams (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,epg_channel_id TEXT ,custom_sid TEXT ,direct_source TEXT ,tv_archive_duration TEXT ,tv_archive INTEGER );");
            //region MOVIES
            dbController.deleteTable("movies");
            // The columns match the keys synchronizeMovies writes; the id column is generated by
            // the database and never supplied by the feeds.
            dbController.createTable("CREATE TABLE IF NOT EXISTS movies (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,series_no TEXT ,container_extension TEXT ,custom_sid TEXT ,direct_source TEXT);");
            //region MOVIES CATEGORY
            dbController.deleteTable("movies_category");
            // The six category tables share one layout of category_id, category_name and
            // category_img, which every category download fills from a Category object.
            dbController.createTable("CREATE TABLE IF NOT EXISTS movies_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region FEATURED SERIES CATEGORY
            dbController.deleteTable("featured_series_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS featured_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region ALL SERIES CATEGORY
            dbController.deleteTable("all_series_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS all_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region COUNTRY STREAMS CATEGORY
            dbController.deleteTable("country_streams_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS country_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region FEATURED STREAMS CATEGORY
            dbController.deleteTable("featured_streams_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS featured_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region ALL STREAMS CATEGORY
            dbController.deleteTable("streams_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region PROGRAMS
            dbController.deleteTable("atlas_programme");
            // timestamp_start and timestamp_stop hold seconds since the epoch as REAL, with a
            // fraction, as computed in AddTVGuideTask. category_id holds the converted list of
            // category ids of the channel's streams.
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_programme (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, start TEXT, stop TEXT, category_id TEXT, timestamp_start REAL, timestamp_stop REAL, title TEXT, description TEXT, channel TEXT );");

            dbController.deleteTable("atlas_epg_info");
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_epg_info (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channel_id TEXT, icon TEXT, display_name TEXT);");

            dbController.deleteTable("atlas_streams_count");
            // The counter tables receive one new row per successful download and are not cleared
            // elsewhere in this class, so recreating them here is what resets them.
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_streams_count (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, count INTEGER);");
            dbController.deleteTable("atlas_movies_count");
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_movies_count (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, count INTEGER);");
            dbController.deleteTable("atlas_programmes_count");
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_programmes_count (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, count INTEGER);");

            dbController.closeDB();

        }catch (Exception e){
            Logger.print(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // With no network the sync does nothing at all, including the init_db reset, and
        // syncResult is never filled in on any path.
        if(!Utils.checkNetworkStatus())
            return;
        Logger.print("Starting Sync");
        // init_db only resets the schema. The method returns before any runnable is built, so no
        // downloads follow in that sync.
        if (extras.getBoolean("init_db", false)) {
            Logger.print("initialize-db");
            initDB();
            return;
        }
            // Each runnable only starts one asynchronous request. Posting them does not wait for
            // any download, so the order in which tables are filled depends on the network, not on
            // the order of posting.
            Runnable runnableFeaturedSeries = new Runnable() {
                public void run() {
                    Logger.print("runnableFeaturedSeries");
                    synchronizeFeaturedSeries();
                }
            };
            Runnable runnableAllSeries = new Runnable() {
                public void run() {
                    Logger.print("runnableAllSeries");
                    synchronizeAllSeriesCategories();
                }
            };
            Runnable runnableStreams = new Runnable() {
                public void run() {
                    Logger.print("runnableStreams");
                    synchronizeLiveStreams();
                }
            };
            Runnable runnableStreamsCategory = new Runnable() {
                public void run() {
                    Logger.print("runnableStreamsCategory");
                    synchronizeLiveStreamsCategories();
                }
            };
            Runnable runnableFeaturedStreamsCategory = new Runnable() {
                public void run() {
                    Logger.print("runnableFeaturedStreamsCategory");
                    synchronizeFeaturedStreamsCategories();
                }
            };
            Runnable runnableCountryStreamsCategory = new Runnable() {
                public void run() {
                    Logger.print("runnableCountryStreamsCategory");
                    synchronizeCountryStreamsCategories();
                }
            };
            Runnable runnableMoviesCategory = new Runnable() {
                public void run() {
                    Logger.print("runnableMoviesCategory");
                    synchronizeMoviesCategories();
                }
            };
            Runnable runnableMovies = new Runnable() {
                public void run() {
                    Logger.print("runnableMovies");
                    synchronizeMovies();
                }
            };
            Runnable runnableProgramme = new Runnable() {
                public void run() {
                    Logger.print("runnableProgramme");
                    synchronizeProgrammes();
                }
            };

        // Refreshes only movie and series data by recreating the four movie and series tables and
        // starting those four downloads. The stream, programme, EPG and counter tables are left as
        // they are.
        if (extras.getBoolean("update_movie", false)) {
            Logger.print("initialize-update_movie");
            DBController dbController = DBController.getInstance();
            dbController.open(context);
            //region MOVIES
            dbController.deleteTable("movies");
            dbController.createTable("CREATE TABLE IF NOT EXISTS movies (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,series_no TEXT ,container_extension TEXT ,custom_sid TEXT ,direct_source TEXT);");
            //region MOVIES CATEGORY
            dbController.deleteTable("movies_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS movies_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region FEATURED SERIES CATEGORY
            dbController.deleteTable("featured_series_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS featured_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region ALL SERIES CATEGORY
            dbController.deleteTable("all_series_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS all_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");

            // Schema work is finished and the controller closed before any download is started, so
            // the later bulk inserts land in freshly emptied tables.
            dbController.closeDB();
            //region Movies
            handler.post(runnableFeaturedSeries);
            handler.post(runnableMovies);
            handler.post(runnableAllSeries);
            handler.post(runnableMoviesCategory);


        }
        else if (extras.getBoolean("update_stream", false)){
            Logger.print("update_stream");
            DBController dbController = DBController.getInstance();
            dbController.open(context);
            //region TV STREAMS
            dbController.deleteTable("streams");
            dbController.createTable("CREATE TABLE IF NOT EXISTS streams (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,epg_channel_id TEXT ,custom_sid TEXT ,direct_source TEXT ,tv_archive_duration TEXT ,tv_archive INTEGER );");

            //region COUNTRY STREAMS CATEGORY
            dbController.deleteTable("country_streams_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS country_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region FEATURED STREAMS CATEGORY
            dbController.deleteTable("featured_streams_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS featured_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region ALL STREAMS CATEGORY
            dbController.deleteTable("streams_category");
            dbController.createTable("CREATE TABLE IF NOT EXISTS streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
            //region PROGRAMS
            dbController.deleteTable("atlas_programme");
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_programme (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, start TEXT, stop TEXT, category_id TEXT, timestamp_start REAL, timestamp_stop REAL, title TEXT, description TEXT, channel TEXT );");

            dbController.deleteTable("atlas_epg_info");
            dbController.createTable("CREATE TABLE IF NOT EXISTS atlas_epg_info (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channel_id TEXT, icon TEXT, display_name TEXT);");
            //endregion
            dbController.closeDB();
            //region Streams & Categories
            handler.post(runnableStreamsCategory);
            handler.post(runnableFeaturedStreamsCategory);
            handler.post(runnableCountryStreamsCategory);
            handler.post(runnableStreams);

        }
        else {
            //region Streams & Categories
            handler.removeCallbacksAndMessages(null);
            // A full sync resets every table, including the three counter tables, before any of
            // the nine downloads is started.
            initDB();
            handler.post(runnableAllSeries);
            handler.post(runnableMoviesCategory);
            handler.post(runnableStreamsCategory);

            handler.post(runnableFeaturedStreamsCategory);
            handler.post(runnableCountryStreamsCategory);
           //endregion

            //region Movies
            handler.post(runnableFeaturedSeries);
            // Programme categories come from rows already in the streams table when the guide task
            // runs. Posting streams before the programme starts that download earlier, but it does
            // not make the guide wait for it.
            handler.post(runnableStreams);
            handler.post(runnableMovies);
            //endregion

            //region Programme
            handler.post(runnableProgramme);
            //endregion
        }
    }

    //region synchronize TV Programs
    private void synchronizeProgrammes(){
        // Credentials are read once and captured as finals, so the interceptor sends these values
        // for the request even if the current user changes afterwards.
        final String username = UserManager.with(BaseApplication.getContext()).getCurrentUser().username;
        final String password = UserManager.with(BaseApplication.getContext()).getCurrentUser().password;
        // The Retrofit 1 adapter's interceptor appends username and password as query parameters
        // to each request. Its SimpleXmlConverter parses the XML guide body into an XMLRoot.
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://iptv-provider.example:8000")
                .setRequestInterceptor(new RequestInterceptor() {

                    @Override
                    public void intercept(RequestFacade request) {
                        request.addQueryParam("username", username);
                        request.addQueryParam("password", password);
                    }
                })
                .setConverter(new SimpleXmlConverter())
                .build();

        final XtremeApiService xtremeApiService = restAdapter.create(XtremeApiService.class);

        // The call is asynchronous, and Retrofit 1 delivers the callback on Android's main thread.
        // The row building and inserts are therefore handed to an AsyncTask, which does its work
        // on a background thread.
        xtremeApiService.getTVGuides(new retrofit.Callback<XMLRoot>() {

            @Override
            public void success(XMLRoot xmlRoot, Response response) {
                Logger.print("----------------onResponse Success------------");
                AddTVGuideTask opr = new AddTVGuideTask();
                opr.execute(xmlRoot);
            }

            // Nothing is retried. The existing guide rows stay, because they are only deleted
            // inside AddTVGuideTask.
            @Override
            public void failure(RetrofitError error) {
                Logger.print("----------------onResponse OnError------------");
                if(error.getLocalizedMessage()!=null)
                    Logger.print(error.getLocalizedMessage());
            }
        });
    }

    /**
     * Turns one parsed guide into EPG channel rows and programme rows, then replaces both tables.
     * Only params[0] is read, doInBackground returns true on every path that finishes, and no
     * onPostExecute is declared here.
     */
    public class AddTVGuideTask extends AsyncTask<XMLRoot, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(XMLRoot... params) {
            // The pattern expects year through seconds written together with no separators, then a
            // space and a numeric zone offset such as +0100. A value in any other shape throws
            // ParseException below.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
            XMLRoot xmlRoot = params[0];
            long start = System.currentTimeMillis();
            long speed = 0;
            speed = System.currentTimeMillis()-start;
            Logger.print("onResponse speed = " + speed + " ms ");
            // Add Channels
            ContentValues[] cvArray = new ContentValues[xmlRoot.channels.size()];

            DBController dbController = DBController.getInstance();
            // The controller is opened only for the stream lookups in the programme loop. All
            // writes go through the content resolver.
            dbController.open(getContext());
            for (int i = 0; i < xmlRoot.channels.size(); i++) {
                XMLChannel xmlChannel = xmlRoot.channels.get(i);

                ContentValues cv = new ContentValues();
                cv.put("channel_id", xmlChannel.id);
                cv.put("display_name", xmlChannel.display_name);
                cv.put("icon", xmlChannel.src);
                cvArray[i]=cv;
            }
            Logger.print("speed programme1 = " + (System.currentTimeMillis()-start) + " ms ");
            // Add Programmes
            ContentValues[] cvProgramme = new ContentValues[xmlRoot.programmes.size()];
            for (int j = 0; j < xmlRoot.programmes.size(); j++) {
                XMLProgramme xmlProgramme = xmlRoot.programmes.get(j);
                ContentValues cv = new ContentValues();
                cv.put("channel", xmlProgramme.channel);
                cv.put("description", xmlProgramme.desc);
                cv.put("title", xmlProgramme.title);
                cv.put("start", xmlProgramme.start);
                cv.put("stop", xmlProgramme.stop);

                // Programme inherits the categories of every stream on its channel
                if(dbController.getStreamsByChannelID(xmlProgramme.channel).size()>0){
                    List<TVStream> streams = dbController.getStreamsByChannelID(xmlProgramme.channel);
                    String[] strings= new String[streams.size()];
                    for (int i=0;i<streams.size();i++){
                        strings[i]= streams.get(i).category_id;
                    }
                    cv.put("category_id", Utils.convertArrayToString(strings));
                }

                try {
                    // Milliseconds since the epoch are divided by 1000 to get seconds with a
                    // fraction, so 90,500 ms becomes 90.5. If start fails to parse, neither
                    // timestamp is set; if only stop fails, start is kept. The row is inserted in
                    // either case.
                    cv.put("timestamp_start", (double) df.parse(xmlProgramme.start).getTime()/(double)1000);
                    cv.put("timestamp_stop", (double) df.parse(xmlProgramme.stop).getTime()/(double)1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                cvProgramme[j] = cv;
            }
            Logger.print("speed programme3 = " + (System.currentTimeMillis()-start) + " ms ");
            // Both tables are emptied only after every row has been built. Any exception other
            // than ParseException ends the task before this point and leaves the old guide in
            // place.
            getContext().getContentResolver().delete(AppContract.EpgEntry.CONTENT_URI, null, null);
            getContext().getContentResolver().delete(AppContract.ProgrammeEntry.CONTENT_URI, null, null);
            getContext().getContentResolver().bulkInsert(AppContract.EpgEntry.CONTENT_URI, cvArray);
            getContext().getContentResolver().bulkInsert(AppContract.ProgrammeEntry.CONTENT_URI, cvProgramme);
            Logger.print("speed programme4 = " + (System.currentTimeMillis()-start) + " ms ");

            // Closed only after the inserts, because the loop above needed the open controller for
            // its stream lookups.
            dbController.closeDB();

            return true;
        }
    }
    //endregion

    private void synchronizeMovies(){

        // The player API call carries the credentials and the action name as query parameters. The
        // action selects the list the server returns: VOD streams here, live streams or live
        // categories in the other methods.
        RequestParams params= new RequestParams();
        params.put("username", UserManager.with(context).getCurrentUser().username);
        params.put("password", UserManager.with(context).getCurrentUser().password);
        params.put("action","get_vod_streams");
        HttpUtil.getInstance().get("http://iptv-provider.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the platform default charset and passed through
                // StringUtil.escapeString before it is parsed as a JSON array.
                String s = new String(response);
                s = StringUtil.escapeString(s);

                List<MovieStream> streams= new ArrayList<>();
                try {
                    JSONArray jArray= new JSONArray(s);
                    // Old rows are removed only after the body parses as a JSON array, so a
                    // malformed body leaves the previous movies in place. An exception after this
                    // delete, such as an element that fails to map, leaves the table empty with no
                    // new rows.
                    getContext().getContentResolver().delete(AppContract.MoviesEntry.CONTENT_URI,null,null);
                    ContentValues cv1 = new ContentValues();
                    // The counter row stores the array length and is inserted before any element
                    // is mapped. Each successful parse adds another row, because this table is
                    // only emptied when initDB or the schema reset recreates it.
                    cv1.put("count", jArray.length());
                    getContext().getContentResolver().insert(AppContract.MoviesCounterEntry.CONTENT_URI, cv1);
                    ContentValues[] cvArr= new ContentValues[jArray.length()];
                    for (int i=0;i<jArray.length();i++){
                        JSONObject jObject= jArray.getJSONObject(i);
                        // Gson maps each element through its JSON text into a MovieStream. The
                        // fields are then copied one by one into columns named as in the movies
                        // schema.
                        MovieStream stream= BaseApplication.getGson().fromJson(jObject.toString(),MovieStream.class);
                        streams.add(stream);
                        ContentValues cv = new ContentValues();
                        cv.put("num"  , stream.num);
                        cv.put("name"  , stream.name);
                        cv.put("stream_type"  , stream.stream_type);
                        cv.put("stream_id"  , stream.stream_id);
                        cv.put("stream_icon"  , stream.stream_icon);
                        cv.put("added"  , stream.added);
                        cv.put("category_id"  , stream.category_id);
                        cv.put("custom_sid"  , stream.custom_sid);
                        cv.put("direct_source"  , stream.direct_source);
                        cv.put("series_no"  , stream.series_no);
                        cv.put("container_extension"  , stream.container_extension);
                        cvArr[i]=cv;

                    }
                    // A single bulkInsert writes all rows. For an empty array it receives a
                    // zero-length array after the delete, which leaves the table empty.
                    getContext().getContentResolver().bulkInsert(AppContract.MoviesEntry.CONTENT_URI,cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after any successful HTTP response, whether or not parsing succeeded.
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Logger.print("synchronizeMovies onFailure statusCode = " + statusCode);
                // The movie download also counts a failure; the other feeds' failure handlers do
                // not call increaseCount.
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }
        });
    }

    private void synchronizeAllSeriesCategories() {
        // A static JSON file fetched without credentials. Its body is expected to be an array of
        // category objects that map onto Category.
        HttpUtil.getInstance().get("http://iptv-provider.example/allseriescat.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                s = StringUtil.escapeString(s);

                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // The delete happens only after the array parses, so a malformed body keeps
                    // the old series categories.
                    getContext().getContentResolver().delete(AppContract.AllSeriesCategoryEntry.CONTENT_URI,null,null);
                    ContentValues[] cvArr= new ContentValues[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is converted to text with toString and mapped by Gson. Only
                        // category_id, category_name and category_img are stored.
                        Category category = BaseApplication.getGson().fromJson(jsonArray.get(i).toString(), Category.class);
                        ContentValues cv = new ContentValues();
                        cv.put("category_id", category.category_id);
                        cv.put("category_name", category.category_name);
                        cv.put("category_img", category.category_img);
                        cvArr[i] = cv;
                    }
                    getContext().getContentResolver().bulkInsert(AppContract.AllSeriesCategoryEntry.CONTENT_URI,cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }
            // On failure the existing rows stay and the counter is not increased.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    private void synchronizeMoviesCategories() {
        // Same flow as the series categories: parse, delete, map each element to a Category, then
        // bulk insert into the movie category table.
        HttpUtil.getInstance().get("http://iptv-provider.example/allmoviescat.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                s = StringUtil.escapeString(s);

                try {
                    JSONArray jsonArray = new JSONArray(s);
                    getContext().getContentResolver().delete(AppContract.MoviesCategoryEntry.CONTENT_URI,null,null);
                    ContentValues[] cvArr= new ContentValues[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Category category = BaseApplication.getGson().fromJson(jsonArray.get(i).toString(), Category.class);
                        ContentValues cv = new ContentValues();
                        cv.put("category_id", category.category_id);
                        cv.put("category_name", category.category_name);
                        cv.put("category_img", category.category_img);
                        cvArr[i] = cv;
                    }
                    getContext().getContentResolver().bulkInsert(AppContract.MoviesCategoryEntry.CONTENT_URI,cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }



            // On failure the existing movie categories stay and the counter is not increased.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }


    /**
     * Downloads the full live channel list with the account's credentials. It replaces the streams
     * table that programme rows later read their categories from.
     */
    private void synchronizeLiveStreams() {
        RequestParams params= new RequestParams();
        params.put("username", UserManager.with(context).getCurrentUser().username);
        params.put("password", UserManager.with(context).getCurrentUser().password);
        params.put("action","get_live_streams");
        HttpUtil.getInstance().get("http://iptv-provider.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                s = StringUtil.escapeString(s);

                try {

                    JSONArray jArray = new JSONArray(s);
                    // The delete follows a successful parse, so an unparseable body keeps the
                    // previous streams. An exception while mapping an element leaves the table
                    // empty.
                    getContext().getContentResolver().delete(AppContract.StreamsEntry.CONTENT_URI,null,null);
                    ContentValues cv1 = new ContentValues();
                    cv1.put("count", jArray.length());
                    // Adds one row holding the channel total to the streams counter, following the
                    // same rule as the movie counter.
                    getContext().getContentResolver().insert(AppContract.StreamsCounterEntry.CONTENT_URI, cv1);
                    ContentValues[] cvArr= new ContentValues[jArray.length()];

                    for (int i = 0; i < jArray.length(); i++) {
                        // Set on every pass to the same total, so it ends as the array length. For
                        // an empty array the loop never runs and the value is not updated.
                        BaseApplication.streamsCount=jArray.length();
                        JSONObject jObject = jArray.getJSONObject(i);
                        // The fields are read through TVStream getters, and each maps to a
                        // same-named column of the streams schema, including the archive fields.
                        TVStream tvStream= BaseApplication.getGson().fromJson(jObject.toString(),TVStream.class);
                        ContentValues cv = new ContentValues();
                        cv.put("num" , tvStream.getNum());
                        cv.put("name" , tvStream.getName());
                        cv.put("stream_type" , tvStream.getStream_type());
                        cv.put("stream_id" , tvStream.getStream_id());
                        cv.put("stream_icon" , tvStream.getStream_icon());
                        cv.put("added" , tvStream.getAdded());
                        cv.put("category_id" , tvStream.getCategory_id());
                        cv.put("custom_sid" , tvStream.getCustom_sid());
                        cv.put("direct_source" , tvStream.getDirect_source());
                        cv.put("epg_channel_id" , tvStream.getEpg_channel_id());
                        cv.put("tv_archive" , tvStream.getTv_archive());
                        cv.put("tv_archive_duration" , tvStream.getTv_archive_duration());
                        cvArr[i]=cv;
                    }
                    getContext().getContentResolver().bulkInsert(AppContract.StreamsEntry.CONTENT_URI,cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }

            // On failure the existing streams and counter stay unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Fetches the live categories from the player API with the same credentials and replaces the
     * rows behind AllStreamsCategoryEntry.
     */
    private void synchronizeLiveStreamsCategories() {
        RequestParams params= new RequestParams();
        params.put("username", UserManager.with(context).getCurrentUser().username);
        params.put("password", UserManager.with(context).getCurrentUser().password);
        params.put("action","get_live_categories");
        HttpUtil.getInstance().get("http://iptv-provider.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String s = new String(response);
                s = StringUtil.escapeString(s);

                try {
                    JSONArray jArray = new JSONArray(s);
                    // Deleted only once the body parses, and then refilled with one row for each
                    // category element.
                    getContext().getContentResolver().delete(AppContract.AllStreamsCategoryEntry.CONTENT_URI,null,null);
                    ContentValues[] cvArr= new ContentValues[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObject = jArray.getJSONObject(i);
                        Category category= BaseApplication.getGson().fromJson(jObject.toString(),Category.class);
                        ContentValues cv = new ContentValues();
                        cv.put("category_id", category.category_id);
                        cv.put("category_name", category.category_name);
                        cv.put("category_img", category.category_img);
                        cvArr[i]=cv;
                    }
                    getContext().getContentResolver().bulkInsert(AppContract.AllStreamsCategoryEntry.CONTENT_URI,cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }
        });
    }


    //region Get Featured Series
    private void synchronizeFeaturedSeries(){
        // Fetches the featured series list as a static JSON file with no credentials and replaces
        // the featured series category rows.
        HttpUtil.getInstance().get("http://iptv-provider.example/Featuredseries.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                String str = new String(response);
                str = StringUtil.escapeString(str);

                List<Category> featuredSeries = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // The delete is done through getContext(), while the insert below goes through
                    // BaseApplication's context. Both go to the same content URI.
                    getContext().getContentResolver().delete(AppContract.FeaturedSeriesCategoryEntry.CONTENT_URI,null,null);
                    ContentValues[] cvArr = new ContentValues[jsonArray.length()];
                    for (int index = 0; index < jsonArray.length(); index++) {

                        Category category = BaseApplication.getGson().fromJson(jsonArray.get(index).toString(), Category.class);
                        featuredSeries.add(category);
                        ContentValues cv = new ContentValues();
                        cv.put("category_id", category.category_id);
                        cv.put("category_name", category.category_name);
                        cv.put("category_img", category.category_img);
                        cvArr[index] = cv;
                    }
                    BaseApplication.getContext().getContentResolver().bulkInsert(AppContract.FeaturedSeriesCategoryEntry.CONTENT_URI, cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if(!Utils.checkNetworkStatus())
                    return;
            }
        });

    }
    //endregion


    //region Get Featured Streams
    public void synchronizeFeaturedStreamsCategories(){
        // Same parse, delete and bulk-insert flow for the featured live-stream categories, read
        // from a static JSON file.
        HttpUtil.getInstance().get("http://iptv-provider.example/featuredtvcategory.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {

                String str = new String(response);
                str = StringUtil.escapeString(str);

                try {


                    JSONArray jsonArray = new JSONArray(str);
                    // A body that is not a JSON array throws before this delete, so the previous
                    // featured categories are kept.
                    getContext().getContentResolver().delete(AppContract.FeaturedStreamsCategoryEntry.CONTENT_URI,null,null);
                    ContentValues[] cvArr= new ContentValues[jsonArray.length()];
                    for (int index = 0; index < jsonArray.length(); index++) {
                        Category category = BaseApplication.getGson().fromJson(jsonArray.get(index).toString(), Category.class);
                        ContentValues cv = new ContentValues();
                        cv.put("category_id", category.category_id);
                        cv.put("category_name", category.category_name);
                        cv.put("category_img", category.category_img);
                        cvArr[index]=cv;
                    }
                    getContext().getContentResolver().bulkInsert(AppContract.FeaturedStreamsCategoryEntry.CONTENT_URI, cvArr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppSettings.with(BaseApplication.getContext()).increaseCount();
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if(!Utils.checkNetworkStatus())
                    return;

            }
        });
    }
    //endregion


    //region Get Country Streams

    public void synchronizeCountryStreamsCategories(){
            // Same flow for the browse-by-country category list, which is read from a static JSON
            // file and needs no credentials.
            HttpUtil.getInstance().get("http://iptv-provider.example/browsebycountry.json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String s = new String(response);
                    s = StringUtil.escapeString(s);

                    try {
                        JSONArray jArray = new JSONArray(s);
                        // Runs only after a successful parse. A failure while mapping an element
                        // after this point leaves the country table empty.
                        getContext().getContentResolver().delete(AppContract.CountryStreamsCategoryEntry.CONTENT_URI,null,null);
                        ContentValues[] cvArr= new ContentValues[jArray.length()];
                        for (int i = 0; i < jArray.length(); i++) {
                            Category category = BaseApplication.getGson().fromJson(jArray.get(i).toString(), Category.class);
                            ContentValues cv = new ContentValues();
                            cv.put("category_id", category.category_id);
                            cv.put("category_name", category.category_name);
                            cv.put("category_img", category.category_img);
                            cvArr[i]=cv;
                        }
                        getContext().getContentResolver().bulkInsert(AppContract.CountryStreamsCategoryEntry.CONTENT_URI, cvArr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppSettings.with(BaseApplication.getContext()).increaseCount();
                }



                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if(!Utils.checkNetworkStatus())
                        return;
                }
            });
    }
    //endregion


    //region Sync ----------------------------------------------


    private static void onAccountCreated(Account newAccount, Context context) {
        /* add periodic sync*/
        configurePeriodicSync(context,getSyncInterVal(context),getSyncFlexTime(context));
        // The periodic schedule is registered first. Automatic sync is then turned on for this
        // account and authority, which the framework needs before it runs that schedule.
        ContentResolver.setSyncAutomatically(newAccount, context.getString(R.string.content_authority), true);
    }

    /**
     * Returns the sync account, registering it on first use with the current user's password; an
     * account that already has a stored password is returned unchanged. An empty user password
     * gives null, so callers must handle a null account. onAccountCreated calls
     * configurePeriodicSync, which calls this method again; by then the password is stored, so the
     * nested call returns without adding anything.
     */
    public static Account getSyncAccount(Context context) {
        AccountManager accountManager =(AccountManager) context.getSystemService(context.ACCOUNT_SERVICE);
        // Create the account type and default account
        Account newAccount = new Account(ACCOUNT, context.getString(R.string.sync_account_type));

        // A null password is the test for an account that has not been added yet.
        if (accountManager.getPassword(newAccount) == null) {
            String password =UserManager.with(context).getCurrentUser().password;
            if(password.length()==0)
                newAccount =null;
            else if (accountManager.addAccountExplicitly(newAccount, password, null)) {
                // Runs only when addAccountExplicitly reports success. If it returns false, the
                // unregistered Account object is still returned and no schedule is set.
                onAccountCreated(newAccount, context);
            }
        }
        return newAccount;
    }

    /**
     * Removes the account only if it exists with a stored password. The callback and handler are
     * null, so the outcome of the removal is not observed.
     */
    public static void removeAccount(Context context) {
        String password =UserManager.with(context).getCurrentUser().password;

        AccountManager accountManager =(AccountManager) context.getSystemService(context.ACCOUNT_SERVICE);
        Account newAccount = new Account(ACCOUNT, context.getString(R.string.sync_account_type));

        if (accountManager.getPassword(newAccount) != null) {
            accountManager.removeAccount(newAccount,null,null);
        }
    }
    /**
     * getSyncAccount may register and schedule the account first if it did not exist yet, just
     * before it is cancelled and removed here.
     */
    public static void disablePeriodSync(Context context){
        Log.e(LOG_TAG,"disablePeriodSync");
        Account newAccount =getSyncAccount(context);
        String authority = context.getString(R.string.content_authority);
        // cancelSync stops an active or pending sync for this account and authority before the
        // account itself is removed.
        ContentResolver.cancelSync(newAccount,authority);
        AccountManager accountManager =(AccountManager) context.getSystemService(context.ACCOUNT_SERVICE);
        accountManager.removeAccount(newAccount,null,null);
    }


    /**
     * Only ensures the account exists. The periodic schedule is set up as a side effect the first
     * time the account is registered.
     */
    public static void initializeSyncAdapter(Context context) {
        getSyncAccount(context);
    }
    /**
     * The stored preference is parsed as a count of minutes and turned into seconds, so "30" gives
     * 1800. A value that is not an integer throws NumberFormatException.
     */
    public static int getSyncInterVal(Context ctx){
        return    Integer.parseInt(AppSettings.with(ctx).getPreferredSyncInterval())*60;
    }

    /**
     * The flex window is a third of the interval: "30" gives 600 seconds against an 1800-second
     * period.
     */
    public static int getSyncFlexTime(Context ctx){
        return    Integer.parseInt(AppSettings.with(ctx).getPreferredSyncInterval())*20;
    }

    /**
     * Does nothing when no account can be obtained, for example when the user's password is empty.
     */
    public static void configurePeriodicSync(Context context, int syncInterval, int flexTime) {

        Account account = getSyncAccount(context);
        String authority = context.getString(R.string.content_authority);
        if(account !=null) {
            // From KitKat on, a SyncRequest carries both the period and the flex window, which
            // lets the framework run the sync within the last flexTime seconds of each period.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SyncRequest request = new SyncRequest.Builder()
                        .syncPeriodic(syncInterval, flexTime)
                        .setSyncAdapter(account, authority)
                        .setExtras(new Bundle()).build();
                ContentResolver.requestSync(request);
            } else {
                // Older releases have no flex argument, so only the interval is registered, with
                // empty extras that make periodic syncs take the full default branch.
                ContentResolver.addPeriodicSync(account, authority, new Bundle(), syncInterval);
            }
        }

    }

    /**
     * Expedited and manual extras ask the framework to start the sync now, ignoring backoff and
     * the automatic-sync setting. onPerformSync never reads "Sync_Immediately", so this request
     * runs the full default branch.
     */
    public static void syncImmediately(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("Sync_Immediately",true);
        ContentResolver.requestSync(getSyncAccount(context), context.getString(R.string.content_authority), bundle);
    }

    /**
     * Requests a sync whose only effect is the init_db schema reset; no feeds are downloaded in
     * that sync.
     */
    public static void initializeDB(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("init_db", true);
        ContentResolver.requestSync(getSyncAccount(context), context.getString(R.string.content_authority), bundle);
    }


    /**
     * Requests the update_movie branch, which resets and re-downloads only the movie and series
     * tables.
     */
    public static void updateMovie(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("update_movie", true);
        Logger.print("UpdateMovie");
        ContentResolver.requestSync(getSyncAccount(context), context.getString(R.string.content_authority), bundle);
    }

    /**
     * Requests the update_stream branch, which resets the stream, stream-category, programme and
     * EPG tables but re-downloads only the streams and their categories.
     */
    public static void updateStream(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("update_stream", true);
        Logger.print("updateStream");
        ContentResolver.requestSync(getSyncAccount(context), context.getString(R.string.content_authority), bundle);
    }

    //endregion
}
