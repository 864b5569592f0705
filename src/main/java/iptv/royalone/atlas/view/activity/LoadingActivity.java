/*
 * Shows a loading screen with animated dots while a data sync runs, and opens MainActivity once
 * the data is ready. Content observers registered in onResume set the movies and streams flags. A
 * timer that starts one second after onCreate and then runs every second checks readiness, and the
 * featured-series observer checks it as well. Readiness also needs a stored loading count of at
 * least 9 and a user not yet marked logged in. A Twitter app token is requested alongside, and
 * nothing waits for its result.
 */
package iptv.royalone.atlas.view.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.ApiKeys;
import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.TwitterTokenType;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.util.DeviceUtil;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.TextUtil;

import java.util.Timer;
import java.util.TimerTask;

import pl.tajchert.sample.DotsTextView;

public class LoadingActivity extends AppCompatActivity {

    @Bind(R.id.dots)
    DotsTextView dotsTextView;
    @Bind(R.id.txt_loading_state)
    CustomTextView txtLoadingState;
    @Bind(R.id.img_background)
    ImageView imgBackground;
    private Timer timer;
    private Runnable startTimerRunnable;
    /**
     * Set only by movieObserver and streamObserver and never reset, so once both content URIs have
     * changed they stay true for the activity's lifetime.
     */
    private boolean moviesLoaded = false;
    private boolean streamsLoaded = false;
    /**
     * Timer tasks run on the Timer's own thread, so this hops to the UI thread before reading the
     * flags and starting MainActivity.
     */
    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openMainIfReady();
                }
            });
        }
    };

    /**
     * All four conditions must hold at once. With both flags true but a loading count of 8,
     * nothing happens until a later check sees 9. Because logged-in is set before startActivity,
     * the next timer tick or observer call skips the branch, so main is opened only once.
     */
    private void openMainIfReady() {
        if (streamsLoaded && moviesLoaded) {
            // make sure that all the data is loaded correctly before opening main
            if (PreferenceStore.getInstance(BaseApplication.getAppContext()).getLoadingCount() >= 9) {
                if (!UserController.getInstance(BaseApplication.getAppContext()).isLoggedIn()) {
                    UserController.getInstance(BaseApplication.getAppContext()).setLoggedIn(true);
                    Intent mainIntent = new Intent(LoadingActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }
    }


    /**
     * Registered with notifyForDescendants true, so a change on the movies URI or any URI under it
     * sets the flag. The no-argument Handler delivers onChange on the thread that built the
     * activity.
     */
    private ContentObserver movieObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("Movies Loaded");
            moviesLoaded = true;
        }
    };
    private ContentObserver streamObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("Streams Loaded");
            streamsLoaded = true;
        }
    };
    /**
     * This and the following category observers only log, except featuredSeriesObserver, and they
     * do not change readiness.
     */
    private ContentObserver countryStreamsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_CountryStreamsCategoryContentObserver");
        }
    };
    private ContentObserver featuredStreamsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_FeaturedStreamsCategoryContentObserver");
        }
    };
    private ContentObserver seriesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_AllSeriesCategoryObserver");
        }
    };
    private ContentObserver allSeriesCategoryObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_AllSeriesCategoryContentObserver");
        }
    };
    private ContentObserver movieCategoryObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_MovieCategoryContentObserver");
        }
    };
    /**
     * Besides the timer, this is the only other place that triggers a readiness check.
     */
    private ContentObserver featuredSeriesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_FeaturedSeriesCategoryContentObserver");
            openMainIfReady();
        }
    };
    private ContentObserver allStreamsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.log("_AllStreamsCategoryContentObserver");
        }
    };

    /**
     * Any failure leaves no token stored: onFailure is empty, and exceptions raised while building
     * or sending the request are only printed.
     */
    public void requestTwitterToken() {
        try {

            HttpClient httpClient = HttpClient.getInstance();
            // application-only auth: Basic header built from the encoded app credentials
            final String authorization = "Basic " + TextUtil.encodeBase64(ApiKeys.TWITTER_CREDENTIALS);
            // addHeader sets the header on the client object itself rather than on this one
            // request.
            httpClient.getClient().addHeader("Authorization", authorization);

            RequestParams params = new RequestParams();
            params.put("grant_type", "client_credentials");


            // Only onSuccess does anything; the onFinish and onFailure overrides are empty.
            httpClient.post("https://api.twitter.com/oauth2/token", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // new String decodes the body with the platform default charset, and
                    // cleanResponse runs before Gson parses it.
                    String jsonString = new String(responseBody);
                    jsonString = TextUtil.cleanResponse(jsonString);
                    TwitterTokenType tokenType = BaseApplication.getGson().fromJson(jsonString, TwitterTokenType.class);
                    PreferenceStore.getInstance(BaseApplication.getAppContext()).setTwitterAccessToken(tokenType.accessToken);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Must follow setContentView so that the dots, state and background views exist to be
        // found.
        ButterKnife.bind(this);

        DeviceUtil.hideSystemUi(this);
        BaseApplication.getPicasso().load("http://cdn.example/android/background.jpg").into(imgBackground);

        AtlasSyncAdapter.initAccount(BaseApplication.getAppContext());
        AtlasSyncAdapter.requestImmediateSync(BaseApplication.getAppContext());

        dotsTextView.start();
        requestTwitterToken();

        // after a short delay, check every second whether main can be opened
        BaseApplication.getHandler().postDelayed(startTimerRunnable = new Runnable() {
            @Override
            public void run() {
                timer = new Timer();
                // A TimerTask can be scheduled only once. Scheduling updateTask again would throw
                // IllegalStateException, and this runnable runs only once per onCreate.
                timer.scheduleAtFixedRate(updateTask, 0, 1000);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Each observer registered in onResume is unregistered here.
        getContentResolver().unregisterContentObserver(movieObserver);
        getContentResolver().unregisterContentObserver(streamObserver);
        getContentResolver().unregisterContentObserver(countryStreamsObserver);
        getContentResolver().unregisterContentObserver(featuredStreamsObserver);
        getContentResolver().unregisterContentObserver(seriesObserver);
        getContentResolver().unregisterContentObserver(allSeriesCategoryObserver);
        getContentResolver().unregisterContentObserver(movieCategoryObserver);
        getContentResolver().unregisterContentObserver(featuredSeriesObserver);
        getContentResolver().unregisterContentObserver(allStreamsObserver);
        // Removing the pending runnable and cancelling the timer stops readiness checks after
        // destruction. The timer is still null if the activity ends before the delayed runnable
        // has run.
        BaseApplication.getHandler().removeCallbacks(startTimerRunnable);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        // The observers are registered here rather than in onCreate, so they are registered again
        // on each resume. Their callbacks set the flags that openMainIfReady reads.
        getContentResolver().registerContentObserver(AtlasContract.Movies.contentUri, true, movieObserver);
        getContentResolver().registerContentObserver(AtlasContract.Streams.contentUri, true, streamObserver);
        getContentResolver().registerContentObserver(AtlasContract.CountryStreamsCategory.contentUri, true, countryStreamsObserver);
        getContentResolver().registerContentObserver(AtlasContract.FeaturedStreamsCategory.contentUri, true, featuredStreamsObserver);
        getContentResolver().registerContentObserver(AtlasContract.Series.contentUri, true, seriesObserver);
        getContentResolver().registerContentObserver(AtlasContract.AllSeriesCategory.contentUri, true, allSeriesCategoryObserver);
        getContentResolver().registerContentObserver(AtlasContract.FeaturedSeriesCategory.contentUri, true, featuredSeriesObserver);
        getContentResolver().registerContentObserver(AtlasContract.MoviesCategory.contentUri, true, movieCategoryObserver);
        getContentResolver().registerContentObserver(AtlasContract.StreamsCategory.contentUri, true, allStreamsObserver);
        super.onResume();
    }
}
