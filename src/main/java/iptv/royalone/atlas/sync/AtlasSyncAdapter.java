/*
 * Keeps local content-provider tables in step with a remote stream panel and a catalog server.
 * Static helpers create the sync account from the stored user credentials, register a periodic
 * sync and request one-off syncs whose extras choose which data to fetch. onPerformSync resets a
 * shared loading counter and posts fetch jobs to a Handler. Each JSON job sends an HTTP request;
 * on success it parses the array into ContentValues, clears and recreates its table, bulk-inserts
 * through the content resolver and increments the counter. The TV guide goes through a Retrofit
 * XML call instead, and is parsed and stored on an AsyncTask without touching the counter.
 */
package iptv.royalone.atlas.sync;

import cz.msebera.android.httpclient.Header;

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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.controller.XtremeApiService;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.XMLChannel;
import iptv.royalone.atlas.entity.XMLProgramme;
import iptv.royalone.atlas.entity.XMLRoot;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.SimpleXMLConverter;

/**
 * Sync adapter that downloads streams, movies, series, categories and the TV guide
 * and stores them through the app's content provider.
 */
public class AtlasSyncAdapter extends AbstractThreadedSyncAdapter {
    public static final String TAG = AtlasSyncAdapter.class.getSimpleName();
    /**
     * Name of the one account this adapter syncs under; getOrCreateAccount pairs it with the
     * account type resource, so changing it makes the code look for, and create, a different
     * account.
     */
    public static String accountName = "atlas";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this adapter, so
     * every job posted in onPerformSync runs on that thread rather than on the sync thread;
     * constructing the adapter on a thread with no Looper throws.
     */
    Handler handler = new Handler();
    /**
     * Kept for the UserController lookups in the sync methods; the database writes go through
     * getContext() instead.
     */
    private Context context;

    public AtlasSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    /**
     * Only called after getOrCreateAccount has just added the account. addPeriodicSync calls
     * getOrCreateAccount again, but by then the password is stored, so that call returns without
     * re-adding the account or looping back here.
     */
    private static void enableAutoSync(Account account, Context context) {
        // Enable inexact timers in our periodic sync
        addPeriodicSync(context, getSyncPeriodHalfDay(context), getSyncPeriodHours(context));
        // Lets the framework start syncs for this account and authority on its own, in addition to
        // the periodic schedule set up just above.
        ContentResolver.setSyncAutomatically(account, context.getString(R.string.content_authority), true);
    }

    /**
     * Called for its side effect: on first use it creates the account and enables auto sync. The
     * returned Account, or null, is discarded.
     */
    public static void initAccount(Context c) {
        getOrCreateAccount(c);
    }

    // Add a sync task according to the period value provided in seconds
    public static void addPeriodicSync(Context context, int interval, int flextime) {
        Account account = getOrCreateAccount(context);
        String authority = context.getString(R.string.content_authority);
        // When no account can be created (no stored user password), nothing is scheduled.
        if (account != null) {
            // On KitKat and later a periodic SyncRequest carries both the interval and the flex
            // window. Older releases use the plain periodic API, which takes only the interval, so
            // flextime is ignored there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SyncRequest request = new SyncRequest.Builder()
                        .syncPeriodic(interval, flextime)
                        .setSyncAdapter(account, authority)
                        .setExtras(new Bundle())
                        .build();
                ContentResolver.requestSync(request);
            } else {
                ContentResolver.addPeriodicSync(
                        account, authority, new Bundle(), interval);
            }
        }
    }

    /**
     * Returns the adapter's account and creates it if needed. An Account object with the same name
     * and type always describes the same account, so building a new one here is how an existing
     * account is found.
     */
    public static Account getOrCreateAccount(Context context) {

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account account;

        // Create account, if it's missing. (Either first run, or user has deleted account.)
        account = new Account(accountName, context.getString(R.string.sync_account_type));
        // A null password means no account with this name and type has been added yet (or it was
        // removed), so only then does the creation path run.
        String password = am.getPassword(account);

        if (password == null) {
            // The user's password must be non-null here; calling equals on a null value would
            // throw before any account is made.
            String pass = UserController.getInstance(context).getUser().password;

            // Without a stored user password no account can be created
            if (pass.equals("")) {
                // Callers receive null in this case; addPeriodicSync checks for it and schedules
                // nothing.
                account = null;
            } else if (am.addAccountExplicitly(account, pass, null)) {
                enableAutoSync(account, context);
            }

        }
        return account;
    }

    /**
     * Multiplies the stored sync frequency by 720. With a frequency of "2" this gives 1440, which
     * enableAutoSync passes as the periodic interval in seconds. A frequency string that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public static int getSyncPeriodHalfDay(Context context) {
        return 720 * Integer.parseInt(PreferenceStore.getInstance(context).getSyncFrequency());
    }

    /**
     * Runs the network availability check and logs and swallows any exception it throws. Its
     * result is not kept, and no table is touched here.
     */
    private void initDatabase() {
        Logger.log("initDB");
        try {
            NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext());
        } catch (Exception e) {
            Logger.log(e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    // Get the sync period according to user setting
    public static int getSyncPeriodHours(Context context) {
        // Multiplies the stored sync frequency by 60. With "2" this gives 120, which
        // enableAutoSync passes as the flex time in seconds. It has the same NumberFormatException
        // rule as getSyncPeriodHalfDay.
        return 60 * Integer.parseInt(PreferenceStore.getInstance(context).getSyncFrequency());
    }

    /**
     * Downloads the TV guide as XML through a Retrofit adapter. The credentials are read once when
     * this method runs, and the interceptor reuses them. On success the parsed XMLRoot is handed
     * to a new EpgParseTask; on failure only a log line is written.
     */
    private void fetchTVGuide() {
        final String api_url = "http://panel.example:8000";

        final String username = UserController.getInstance(BaseApplication.getAppContext()).getUser().username;
        final String password = UserController.getInstance(BaseApplication.getAppContext()).getUser().password;
        final String prev_days = "2";
        // Start time for the response-speed log written in the success callback.
        final long currentTimeMillis = System.currentTimeMillis();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(api_url)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestInterceptor.RequestFacade request) {
                        // The interceptor runs for every request made through this adapter, so all
                        // three values travel as query parameters on the guide call.
                        request.addQueryParam("username", username);
                        request.addQueryParam("password", password);
                        request.addQueryParam("prev_days", prev_days);
                    }
                })
                .setConverter(new SimpleXMLConverter())
                .build();// create an adapter for retrofit with base url
        // The service interface is implemented by Retrofit at run time; the SimpleXML converter
        // set above turns the response body into the object passed to success.
        XtremeApiService service = restAdapter.create(XtremeApiService.class);
        service.getTVGuides(new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The callback is raw, so the converted body arrives as Object and is cast to
                // XMLRoot before it is forwarded.
                this.onSuccess((XMLRoot) o, response);
            }

            public void onSuccess(XMLRoot xmlRoot, Response response) {
                Logger.log("----------------onResponse Success------------");
                Logger.log("api response speed = " + (System.currentTimeMillis() - currentTimeMillis) + " ms ");
                // Parsing and the database rewrite run on the AsyncTask's background thread, not
                // in the callback. Each response gets its own task because an AsyncTask instance
                // can be executed only once.
                new AtlasSyncAdapter.EpgParseTask().execute(xmlRoot);


            }

            @Override
            public void failure(RetrofitError error) {
                // Failure only logs. No retry is scheduled and the loading counter is left
                // unchanged.
                Logger.log("----------------onResponse OnError------------");
                if (error.getLocalizedMessage() != null) {

                    Logger.log(error.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * A non-static inner class, so its background work can call the adapter's getContext() to
     * reach the content resolver.
     */
    public class EpgParseTask extends AsyncTask<XMLRoot, Void, Boolean> {

        @Override
        protected Boolean doInBackground(XMLRoot... params) {
            return parseEpg(params);
        }

        /**
         * Uses only params[0]. It builds every channel row and every programme row in memory
         * first, then replaces both guide tables and bulk-inserts the new rows.
         */
        protected Boolean parseEpg(XMLRoot... params) {

            // Guide times are fourteen digits followed by a space and a numeric zone offset.
            // Locale.US keeps the digit parsing independent of the device locale. A new formatter
            // is made on each call rather than shared.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
            final XMLRoot data = params[0];

            // Reference time for the "speed programme" logs below; the log right after it
            // therefore reports close to zero.
            final long currentTimeMillis = System.currentTimeMillis();
            Logger.log("onResponse speed = " + (System.currentTimeMillis() - currentTimeMillis) + " ms ");
            // One ContentValues per channel, at the same index as in data.channels, so the array
            // has no gaps when it is bulk-inserted.
            ContentValues[] epgValues = new ContentValues[data.channels.size()];
            Logger.log("Channels Count = " + epgValues.length);
            for (int i = 0; i < data.channels.size(); i++) {
                XMLChannel channel = data.channels.get(i);
                ContentValues values = new ContentValues();
                values.put("channel_id", channel.id);
                values.put("display_name", channel.display_name);
                // The channel's src attribute is stored under the icon column.
                values.put("icon", channel.src);

                epgValues[i] = values;
            }
            Logger.log("speed programme1 = " + (System.currentTimeMillis() - currentTimeMillis) + " ms ");

            // Sized to the programme count, so each programme fills exactly one slot in the loop
            // below.
            final ContentValues[] epgProgrammeValues = new ContentValues[data.programmes.size()];
            Logger.log("Programmes Count = " + epgProgrammeValues.length);
            for (int i = 0; i < data.programmes.size(); i++) {
                XMLProgramme programme = data.programmes.get(i);
                ContentValues values = new ContentValues();
                values.put("channel", programme.channel);
                values.put("description", programme.desc);
                values.put("title", programme.title);
                values.put("start", programme.start);
                values.put("stop", programme.stop);
                // category_id repeats the channel id, so programme rows can be grouped by channel
                // under either column.
                values.put("category_id", programme.channel);
                // Timestamps are stored as seconds with a fraction: a parsed time of 1500 ms since
                // the epoch becomes 1.5. If start fails to parse, neither timestamp is stored. If
                // only stop fails, timestamp_start is kept. Either way the row is still inserted
                // with its text start and stop.
                try {
                    Date startTime = sdf.parse(programme.start);
                    values.put("timestamp_start", (double) startTime.getTime() / 1000);
                    Date stopTime = sdf.parse(programme.stop);
                    values.put("timestamp_stop", (double) stopTime.getTime() / 1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                epgProgrammeValues[i] = values;
            }
            Logger.log("speed programme3 = " + (System.currentTimeMillis() - currentTimeMillis) + " ms ");
            // Both guide tables are dropped and recreated empty, and the provider rows behind both
            // contract URIs are deleted, before anything is inserted. As a result the guide holds
            // only the latest download. The recreated column lists must match the ContentValues
            // keys built above, or the bulk inserts fail.
            BaseApplication.getDatabase().dropTable("atlas_epg_info");
            BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS atlas_epg_info (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channel_id TEXT, icon TEXT, display_name TEXT);");
            getContext().getContentResolver().delete(AtlasContract.EpgInfo.contentUri, null, null);
            getContext().getContentResolver().delete(AtlasContract.Programme2.contentUri, null, null);
            BaseApplication.getDatabase().dropTable("atlas_programme");
            BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS atlas_programme (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, start TEXT, stop TEXT, category_id TEXT, timestamp_start REAL, timestamp_stop REAL, title TEXT, description TEXT, channel TEXT );");
            // Channels are inserted before programmes.
            getContext().getContentResolver().bulkInsert(AtlasContract.EpgInfo.contentUri, epgValues);
            getContext().getContentResolver().bulkInsert(AtlasContract.Programme2.contentUri, epgProgrammeValues);

            Logger.log("Programmes length  =  " + epgProgrammeValues.length);


            Logger.log("speed programme4 = " + (System.currentTimeMillis() - currentTimeMillis) + " ms ");
            return true;

        }
    }

    /**
     * Fetches the VOD stream list from the panel using the user's credentials and the
     * get_vod_streams action. On success each array element is decoded by Gson into a MovieStream
     * and mapped to a movies row. The table is dropped and recreated, then bulk-inserted.
     * onFailure is empty, so an HTTP failure leaves the old table and does not increment the
     * loading counter.
     */
    private void syncMovies() {


        final RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(context).getUser().username);
        params.put("password", UserController.getInstance(context).getUser().password);
        params.put("action", "get_vod_streams");
        final List<MovieStream> mMovieItems = new ArrayList<>();
        HttpClient.getInstance().requestWithParams("http://panel.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // Decoded with the platform default charset, which is UTF-8 on Android.
                String serverResponse = new String(bytes);
                try {
                    final JSONArray mainArray = new JSONArray(serverResponse);
                    // Every slot is filled in the loop, because each element either yields a row
                    // or throws into the catch below.
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    JSONObject jsonObject;
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        jsonObject = mainArray.getJSONObject(i2);
                        MovieStream movieStream = BaseApplication.getGson().fromJson(jsonObject.toString(), MovieStream.class);
                        // Each decoded item is also collected in mMovieItems; only the
                        // ContentValues array is written to the database.
                        mMovieItems.add(movieStream);

                        ContentValues values = new ContentValues();
                        values.put("num", movieStream.num);
                        values.put("name", movieStream.name);
                        values.put("stream_type", movieStream.stream_type);
                        values.put("stream_id", movieStream.stream_id);
                        values.put("stream_icon", movieStream.stream_icon);
                        values.put("added", movieStream.added);
                        values.put("category_id", movieStream.category_id);
                        values.put("custom_sid", movieStream.custom_sid);
                        values.put("direct_source", movieStream.direct_source);

                        values.put("series_no", movieStream.series_no);
                        values.put("container_extension", movieStream.container_extension);
                        allValues[i2] = values;
                    }


                    // The table is dropped only after every element has parsed, so a malformed
                    // element throws into the catch and leaves the previous movies table
                    // untouched. The recreated columns must cover every key put above.
                    BaseApplication.getDatabase().dropTable("movies");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS movies (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,series_no TEXT ,container_extension TEXT ,custom_sid TEXT ,direct_source TEXT);");
                    getContext().getContentResolver().bulkInsert(AtlasContract.Movies.contentUri, allValues);
                    Logger.log("Movies Added Successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so a response that fails to parse still counts toward
                // the loading counter.
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Requests an expedited manual sync. onPerformSync does not read the Sync_Immediately key, so
     * this request takes the full-sync branch and refetches every data set. The account comes from
     * getOrCreateAccount and may be null when no user password is stored.
     */
    public static void requestImmediateSync(Context c) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("Sync_Immediately", true);
        ContentResolver.requestSync(getOrCreateAccount(c),
                c.getString(R.string.content_authority),
                bundle);
    }

    /**
     * Fetches series categories from the panel with the get_series_categories action and rewrites
     * all_series_category.
     */
    private void syncSeriesCategories() {

        final RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(context).getUser().username);
        params.put("password", UserController.getInstance(context).getUser().password);
        params.put("action", "get_series_categories");
        HttpClient.getInstance().requestWithParams("http://panel.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {
                    final JSONArray mainArray = new JSONArray(serverResponse);
                    // Remove all the previous rows from the local database.
                    // When we had the response properly, we will add it to
                    // database
                    getContext().getContentResolver().delete(AtlasContract.AllSeriesCategory.contentUri, null, null);
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    BaseApplication.getDatabase().dropTable("all_series_category");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS all_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, parent_id TEXT );");
                    Object jsonObject;
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        jsonObject = mainArray.get(i2);
                        SeriesCategory seriesCategory = BaseApplication.getGson().fromJson(jsonObject.toString(), SeriesCategory.class);

                        ContentValues values = new ContentValues();
                        values.put("category_id", seriesCategory.category_id);
                        values.put("category_name", seriesCategory.category_name);
                        values.put("parent_id", seriesCategory.parent_id);
                        allValues[i2] = values;

                    }


                    getContext().getContentResolver().bulkInsert(AtlasContract.AllSeriesCategory.contentUri, allValues);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Incremented whether or not parsing succeeded; an HTTP failure goes to the empty
                // onFailure and does not count.
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Requests an expedited manual sync flagged update_movie. onPerformSync then refetches series,
     * movies, both of their category lists and featured series, and skips live streams and the
     * guide.
     */
    public static void requestMovieUpdate(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("update_movie", true);
        Logger.log("UpdateMovie");
        ContentResolver.requestSync(getOrCreateAccount(context),
                context.getString(R.string.content_authority),
                bundle);
    }

    /**
     * Fetches movie categories from the catalog server. Unlike the panel calls, this request sends
     * no credentials. The movies_category table is dropped and recreated before the elements are
     * parsed.
     */
    private void syncMoviesCategories() {

        HttpClient.getInstance().request("http://catalog.example/allmoviescat.json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {
                    final JSONArray mainArray = new JSONArray(serverResponse);
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    BaseApplication.getDatabase().dropTable("movies_category");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS movies_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
                    Object jsonObject;
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        jsonObject = mainArray.get(i2);
                        Category categoryItem = BaseApplication.getGson().fromJson(jsonObject.toString(), Category.class);

                        ContentValues values = new ContentValues();
                        // Category objects supply the three columns created just above; extra
                        // fields Gson may have decoded are not stored.
                        values.put("category_id", categoryItem.category_id);
                        values.put("category_name", categoryItem.category_name);
                        values.put("category_img", categoryItem.category_img);

                        allValues[i2] = values;

                    }
                    getContext().getContentResolver().bulkInsert(AtlasContract.MoviesCategory.contentUri, allValues);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counted even when parsing fails; an HTTP failure is not counted.
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Requests an expedited manual sync flagged update_stream. onPerformSync then refetches live
     * streams, live, country and featured stream categories, and the TV guide.
     */
    public static void requestStreamUpdate(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean("update_stream", true);
        Logger.log("updateStream");
        ContentResolver.requestSync(getOrCreateAccount(context),
                context.getString(R.string.content_authority),
                bundle);
    }

    /**
     * Fetches live streams with the get_live_streams action. The streams table is dropped and
     * recreated before parsing, then filled by bulk insert. The stream count is also published to
     * BaseApplication.
     */
    private void syncLiveStreams() {

        final RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(context).getUser().username);
        params.put("password", UserController.getInstance(context).getUser().password);
        params.put("action", "get_live_streams");
        HttpClient.getInstance().requestWithParams("http://panel.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {
                    final JSONArray mainArray = new JSONArray(serverResponse);
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];

                    BaseApplication.getDatabase().dropTable("streams");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS streams (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER,stream_icon TEXT,added TEXT,category_id TEXT ,epg_channel_id TEXT ,custom_sid TEXT ,direct_source TEXT ,tv_archive_duration TEXT ,tv_archive INTEGER );");
                    JSONObject jsonObject;
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        // Set inside the loop, so it is written once per element with the same
                        // value. An empty array leaves BaseApplication.streamCount at its previous
                        // value.
                        BaseApplication.streamCount = mainArray.length();
                        jsonObject = mainArray.getJSONObject(i2);
                        TVStream tvStream = BaseApplication.getGson().fromJson(jsonObject.toString(), TVStream.class);
                        ContentValues values = new ContentValues();
                        values.put("num", tvStream.getNum());
                        values.put("name", tvStream.getName());
                        values.put("stream_type", tvStream.getStream_type());
                        values.put("stream_id", tvStream.getStream_id());
                        values.put("stream_icon", tvStream.getStream_icon());
                        values.put("added", tvStream.getAdded());
                        values.put("category_id", tvStream.getCategory_id());
                        values.put("custom_sid", tvStream.getCustom_sid());
                        values.put("direct_source", tvStream.getDirect_source());
                        // epg_channel_id is stored per stream. The guide's channel and programme
                        // rows carry channel ids, so this is the column a stream can be matched
                        // on.
                        values.put("epg_channel_id", tvStream.getEpg_channel_id());
                        values.put("tv_archive", tvStream.getTv_archive());
                        values.put("tv_archive_duration", tvStream.getTv_archive_duration());
                        allValues[i2] = values;
                    }


                    getContext().getContentResolver().bulkInsert(AtlasContract.Streams.contentUri, allValues);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }

            // Overridden with an empty body, so finishing a request adds no behavior beyond
            // onSuccess or onFailure.
            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Fetches live categories with the get_live_categories action. Provider rows are deleted and
     * the streams_category table is dropped and recreated before parsing, so a malformed element
     * leaves the table empty.
     */
    private void syncLiveCategories() {

        final RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(context).getUser().username);
        params.put("password", UserController.getInstance(context).getUser().password);
        params.put("action", "get_live_categories");
        HttpClient.getInstance().requestWithParams("http://panel.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {

                    final JSONArray mainArray = new JSONArray(serverResponse);
                    // Remove all the previous rows from the local database.
                    // When we had the response properly, we will add it to
                    // database
                    getContext().getContentResolver().delete(AtlasContract.StreamsCategory.contentUri, null, null);
                    JSONObject jsonObject;
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    BaseApplication.getDatabase().dropTable("streams_category");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        jsonObject = mainArray.getJSONObject(i2);
                        Category categoryItem = BaseApplication.getGson().fromJson(jsonObject.toString(), Category.class);

                        ContentValues values = new ContentValues();
                        values.put("category_id", categoryItem.category_id);
                        values.put("category_name", categoryItem.category_name);
                        values.put("category_img", categoryItem.category_img);

                        allValues[i2] = values;

                    }

                    getContext().getContentResolver().bulkInsert(AtlasContract.StreamsCategory.contentUri, allValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Fetches the series list with the get_series action. Unlike the other syncs, this one neither
     * drops nor recreates a table: it clears rows through the provider and bulk-inserts, so the
     * series table's schema must already match the keys put below.
     */
    private void syncSeries() {


        final RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(context).getUser().username);
        params.put("password", UserController.getInstance(context).getUser().password);
        params.put("action", "get_series");
        final List<SeriesStream> mSeriesItems = new ArrayList<>();
        HttpClient.getInstance().requestWithParams("http://panel.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {
                    // Remove all the previous rows from the local database.
                    // When we had the response properly, we will add it to
                    // database

                    final JSONArray mainArray = new JSONArray(serverResponse);
                    // Every element is parsed before anything is deleted, so a malformed response
                    // keeps the previous series rows.
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        Object jsonObject = mainArray.get(i2);
                        SeriesStream seriesItem = BaseApplication.getGson().fromJson(jsonObject.toString(), SeriesStream.class);
                        mSeriesItems.add(seriesItem);

                        ContentValues values = new ContentValues();
                        values.put("category_id", seriesItem.category_id);
                        values.put("cast", seriesItem.cast);
                        values.put("num", seriesItem.num);
                        values.put("name", seriesItem.name);
                        values.put("series_id", seriesItem.series_id);
                        values.put("cover", seriesItem.cover);
                        values.put("director", seriesItem.director);
                        values.put("genre", seriesItem.genre);
                        values.put("last_modified", seriesItem.last_modified);

                        values.put("plot", seriesItem.plot);
                        values.put("rating", seriesItem.rating);
                        values.put("releaseDate", seriesItem.releaseDate);
                        values.put("episode_run_time", seriesItem.episode_run_time);
                        values.put("youtube_trailer", seriesItem.youtube_trailer);
                        allValues[i2] = values;
                    }
                    getContext().getContentResolver().delete(AtlasContract.Series.contentUri, null, null);
                    // Inserts through the application context's resolver, while the delete just
                    // above uses the adapter's context.
                    BaseApplication.getAppContext().getContentResolver().bulkInsert(AtlasContract.Series.contentUri, allValues);

                    Logger.log("Series Added Successfully!");


                } catch (Exception e) {
                    // getLocalizedMessage can be null, so it is logged only when present; the
                    // stack trace is printed either way.
                    if (e.getLocalizedMessage() != null) {

                        Logger.log(e.getLocalizedMessage());
                    }
                    e.printStackTrace();
                }
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only calls the network check. The loading counter is not incremented for a
                // failed request.
                AppHelper.checkNetworkOrToast();

            }
        });
    }

    /**
     * Fetches featured series categories from the catalog server without credentials. Provider
     * rows are deleted and the table is dropped and recreated before parsing, and the loading
     * counter is incremented after any successful response.
     */
    private void syncFeaturedSeries() {

        HttpClient.getInstance().request("http://catalog.example/Featuredseries.json", new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {
                    // Remove all the previous rows from the local database.
                    // When we had the response properly, we will add it to
                    // database

                    final JSONArray mainArray = new JSONArray(serverResponse);
                    getContext().getContentResolver().delete(AtlasContract.FeaturedSeriesCategory.contentUri, null, null);
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    BaseApplication.getDatabase().dropTable("featured_series_category");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS featured_series_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT );");
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        Object jsonObject = mainArray.get(i2);
                        Category categoryItem = BaseApplication.getGson().fromJson(jsonObject.toString(), Category.class);

                        ContentValues values = new ContentValues();
                        values.put("category_id", categoryItem.category_id);
                        values.put("category_name", categoryItem.category_name);
                        values.put("category_img", categoryItem.category_img);

                        allValues[i2] = values;


                    }

                    getContext().getContentResolver().bulkInsert(AtlasContract.FeaturedSeriesCategory.contentUri, allValues);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppHelper.checkNetworkOrToast();

            }
        });
    }

    /**
     * Public, unlike most sync methods, but reached here only through the job posted by
     * onPerformSync. It fetches featured stream categories from the catalog server and stores
     * small_flag alongside the three usual category columns.
     */
    public void syncFeaturedStreamsCategories() {
        HttpClient.getInstance().request("http://catalog.example/featuredtvcategory.json", new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {

                    final JSONArray mainArray = new JSONArray(serverResponse);
                    // Remove all the previous rows from the local database.
                    // When we had the response properly, we will add it to
                    // database
                    getContext().getContentResolver().delete(AtlasContract.FeaturedStreamsCategory.contentUri, null, null);
                    Object jsonObject;
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];

                    BaseApplication.getDatabase().dropTable("featured_streams_category");
                    // This schema adds small_flag, so the insert below must use this table layout
                    // rather than the three-column category tables.
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS featured_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT, small_flag TEXT );");
                    Logger.log("synchronizeFeaturedStreamsCategories = " + mainArray.length());
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        jsonObject = mainArray.get(i2);
                        Category categoryItem = BaseApplication.getGson().fromJson(jsonObject.toString(), Category.class);

                        ContentValues values = new ContentValues();
                        values.put("category_id", categoryItem.category_id);
                        values.put("category_name", categoryItem.category_name);
                        values.put("category_img", categoryItem.category_img);
                        values.put("small_flag", categoryItem.small_flag);

                        allValues[i2] = values;

                    }
                    getContext().getContentResolver().bulkInsert(AtlasContract.FeaturedStreamsCategory.contentUri, allValues);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppHelper.checkNetworkOrToast();

            }
        });
    }

    /**
     * Fetches country categories from the catalog server and stores them in their own table. The
     * Category entity is reused, including small_flag, so the table schema matches the
     * featured-streams one.
     */
    public void syncCountryStreamsCategories() {

        HttpClient.getInstance().request("http://catalog.example/browsebycountry.json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String serverResponse = new String(bytes);
                try {
                    final JSONArray mainArray = new JSONArray(serverResponse);
                    // Remove all the previous rows from the local database.
                    // When we had the response properly, we will add it to
                    // database
                    getContext().getContentResolver().delete(AtlasContract.CountryStreamsCategory.contentUri, null, null);
                    final ContentValues[] allValues = new ContentValues[mainArray.length()];
                    BaseApplication.getDatabase().dropTable("country_streams_category");
                    BaseApplication.getDatabase().execSql("CREATE TABLE IF NOT EXISTS country_streams_category (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT, category_name TEXT, category_img TEXT, small_flag TEXT );");
                    Logger.log("synchronizeCountryStreamsCategories = " + mainArray.length());
                    for (int i2 = 0; i2 < mainArray.length(); i2++) {
                        final Object jsonObject = mainArray.get(i2);
                        Category countryItem = BaseApplication.getGson().fromJson(jsonObject.toString(), Category.class);

                        ContentValues values = new ContentValues();
                        values.put("category_id", countryItem.category_id);
                        values.put("category_name", countryItem.category_name);
                        values.put("category_img", countryItem.category_img);
                        values.put("small_flag", countryItem.small_flag);

                        allValues[i2] = values;

                    }

                    getContext().getContentResolver().bulkInsert(AtlasContract.CountryStreamsCategory.contentUri, allValues);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                PreferenceStore.getInstance(BaseApplication.getAppContext()).incrementLoadingCount();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only triggers the network check; the previous country rows
                // stay, since clearing happens only in onSuccess.
                AppHelper.checkNetworkOrToast();

            }
        });
    }


    /**
     * Does nothing unless the network check passes. It resets the loading counter and then picks
     * one branch from the extras: init_db runs only initDatabase; update_movie and update_stream
     * each post five jobs; anything else posts all ten. The method returns once the jobs are
     * posted, and they run later on the Handler's thread.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        if (AppHelper.checkNetworkOrToast()) {
            // Every JSON fetch's success increments this counter, but the guide fetch does not. A
            // fully successful default sync therefore ends at 9, an update_movie sync at 5 and an
            // update_stream sync at 4.
            PreferenceStore.getInstance(BaseApplication.getAppContext()).setLoadingCount(0);

            // We begin the real sync
            Logger.log("Starting Sync");


            // Initialization of the database
            if (extras.getBoolean("init_db", false)) {

                Logger.log("initialize-db");
                initDatabase();
            } else {

                // Each Runnable only wraps a call to one fetch method, so the same jobs can be
                // posted in different combinations by the branches below.
                Runnable runnableStreams = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableStreams");
                        syncLiveStreams();
                    }
                };
                Runnable runnableStreamsCategory = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableStreamsCategory");
                        syncLiveCategories();
                    }
                };
                Runnable runnableCountryStreamsCategory = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableCountryStreamsCategory");
                        syncCountryStreamsCategories();

                    }
                };
                Runnable runnableMoviesCategory = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableMoviesCategory");
                        syncMoviesCategories();

                    }
                };
                Runnable runnableAllSeriesCategories = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableAllSeriesCategories");
                        syncSeriesCategories();

                    }
                };
                Runnable runnableMovies = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableMovies");
                        syncMovies();

                    }
                };
                Runnable runnableAllSeries = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("synchronizeAllSeries");
                        syncSeries();

                    }
                };

                Runnable runnableFeaturedSeries = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableFeaturedSeries");
                        syncFeaturedSeries();

                    }
                };
                Runnable runnableProgramme = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableProgramme");
                        fetchTVGuide();

                    }
                };
                Runnable runnableFeaturedStreamsCategory = new Runnable() {

                    @Override
                    public void run() {
                        Logger.log("runnableFeaturedStreamsCategory");
                        syncFeaturedStreamsCategories();

                    }
                };
                // update_movie is checked before update_stream, so a bundle carrying both keys
                // runs only the movie and series jobs.
                if (extras.getBoolean("update_movie", false)) {
                    Logger.log("initialize-update_movie");
                    handler.post(runnableAllSeries);
                    handler.post(runnableMovies);
                    handler.post(runnableAllSeriesCategories);
                    handler.post(runnableMoviesCategory);
                    handler.post(runnableFeaturedSeries);

                } else if (extras.getBoolean("update_stream", false)) {

                    Logger.log("update_stream");
                    handler.post(runnableStreamsCategory);
                    handler.post(runnableCountryStreamsCategory);
                    handler.post(runnableStreams);
                    handler.post(runnableFeaturedStreamsCategory);
                    handler.post(runnableProgramme);
                } else {

                    // Discards any jobs still queued on the Handler from an earlier sync before
                    // the full set is queued again. The two partial branches do not clear the
                    // queue.
                    handler.removeCallbacksAndMessages(null);
                    initDatabase();
                    // Posting order only fixes the order in which the fetch methods are called;
                    // each one writes a different table, so no job depends on another having
                    // finished.
                    handler.post(runnableAllSeriesCategories);

                    handler.post(runnableMoviesCategory);

                    handler.post(runnableStreamsCategory);
                    handler.post(runnableCountryStreamsCategory);

                    handler.post(runnableAllSeries);

                    handler.post(runnableStreams);
                    handler.post(runnableMovies);
                    handler.post(runnableFeaturedSeries);
                    handler.post(runnableFeaturedStreamsCategory);
                    // The guide fetch is queued last. Its rows are written by EpgParseTask, not in
                    // an HTTP callback, and it is not counted in the loading counter.
                    handler.post(runnableProgramme);
                }

            }

        }
    }

}
