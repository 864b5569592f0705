/*
 * Builds a sport screen from several independent sources and keeps it updated. onCreateView binds
 * the views, starts three AsyncTasks for the ticker feed, the news-card feed and the score page,
 * requests tweets, and starts playing the first channel. Each background result lands in a shared
 * field (newsText, newsItems, matchRows) that a later main-thread step reads. The news card
 * refreshes itself every ten seconds through a Runnable on the application handler, which must be
 * removed before the views are unbound. Clicks or center/enter keys on the stream pane toggle the
 * surrounding panels, and player size changes call back into resizeVideo.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.TwitterApiService;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.TweetList;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.ChannelAdapter;
import iptv.royalone.atlas.view.adapter.LiveScoreAdapter;
import iptv.royalone.atlas.view.adapter.TweetAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sport screen: a player for the streams of category "91", a rotating news card, a scrolling
 * headline ticker, tweets and live score rows. The static instance lets dispatchKey reach the
 * fragment that is showing. It is set when the layout is inflated and cleared in onDestroyView().
 */
public class FragmentSportCenter extends BaseFragment implements View.OnClickListener, View.OnKeyListener, ChannelAdapter.OnChannelClickListener {
    public static final String TAG = FragmentSportCenter.class.getSimpleName();
    /**
     * Only one fragment is reachable through this at a time: a later onCreateView overwrites it,
     * and any onDestroyView sets it to null.
     */
    private static FragmentSportCenter instance;
    @Bind(R.id.txt_news)
    CustomTextView txtNews;
    @Bind(R.id.txt_news_title)
    CustomTextView txtNewsTitle;
    @Bind(R.id.txt_news_description)
    CustomTextView txtNewsDescription;
    @Bind(R.id.img_news_image)
    ImageView imgNewsImage;
    @Bind(R.id.rv_tweets)
    RecyclerView rvTweets;
    @Bind(R.id.layout_stream)
    View layoutStream;
    @Bind(R.id.rv_scores)
    RecyclerView rvScores;

    @Bind(R.id.rv_channels)
    RecyclerView rvChannels;
    @Bind(R.id.layout_news_info)
    View layoutNewsInfo;
    @Bind(R.id.layout_header)
    View layoutHeader;
    @Bind(R.id.layout_channels)
    View layoutChannels;
    @Bind(R.id.layout_scores)
    View layoutScores;

    private TweetAdapter tweetAdapter;
    private LiveScoreAdapter liveScoreAdapter;

    /**
     * Appended to by parseNewsTitles on the TickerTask thread and read by showTicker on the main
     * thread after that task ends; nothing in this class resets it.
     */
    private String newsText = "";

    private PlayerController player;

    /**
     * Filled by loadScores on a background thread, then handed as the same list object to
     * liveScoreAdapter in showScores once the task has finished.
     */
    final ArrayList<String> matchRows = new ArrayList<>();

    /**
     * Nothing in this class assigns it after the 1 given here, so resizeVideo works in 4:3 mode.
     */
    int aspectMode = 1;

    /**
     * Shared between parseRssItems, which adds items on the RssItemsTask thread, and
     * rotateNewsTask on the main thread; both lock on this list.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    ChannelAdapter channelAdapter;
    /**
     * The root view's bottom padding, captured once in onCreateView and applied to all four sides
     * when the panels are shown again.
     */
    private int paddingBottom;
    /**
     * Shows a random stored news item and then reschedules itself ten seconds later whether or not
     * the list had items, so it keeps running until onDestroyView removes it; while the list is
     * empty only the reschedule happens.
     */
    private final Runnable rotateNewsTask = new Runnable() {
        @Override
        public void run() {
            synchronized (newsItems) {
                if (newsItems.size() > 0) {
                    Random rand = new Random();
                    // nextInt(size) yields 0 to size-1; with 3 items n is 0, 1 or 2, and the same
                    // item can come up twice in a row.
                    int n = rand.nextInt(newsItems.size());
                    txtNewsTitle.setText(newsItems.get(n).title);
                    txtNewsDescription.setText(newsItems.get(n).description);
                    BaseApplication.getPicasso().load(newsItems.get(n).imageUrl).into(imgNewsImage);
                }
            }
            BaseApplication.getHandler().postDelayed(this, 10000);
        }
    };

    /**
     * Runs on the ScoreLoadTask background thread. Date.getMonth() is zero-based, so March gives 2
     * + 1 = 3. Month and day are not zero-padded, so the path reads like year-3-5. Only rows whose
     * className() contains "row-tall" or "row-gray" are kept. On any exception the rows added so far
     * stay in matchRows.
     */
    private void loadScores() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String month = (date.getMonth() + 1) + "";
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.livescores.com/soccer/" + cal.get(Calendar.YEAR) + "-" + month + "-" + date.getDate());
        try {
            Logger.log(sb.toString());
            // Jsoup's first() returns null when the page has no .content element; the exception
            // that follows ends the loop and is caught below.
            Elements rows = Jsoup.connect(sb.toString()).get().select(".content").first().children();
            for (int i = 0; i < rows.size(); i++) {
                Element row = rows.get(i);
                if (row.className().contains("row-tall") || row.className().contains("row-gray")) {
                    matchRows.add(row.text());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests tweets for the hashtag asynchronously, with the stored access token sent as a
     * bearer credential; the adapter is updated only on success, so after a failure the list keeps
     * what it showed.
     */
    private void loadTweets() {
        PreferenceStore store = PreferenceStore.getInstance(BaseApplication.getAppContext());
        String bearer = "Bearer " + store.getTwitterAccessToken();
        TwitterApiService tweetService = createTwitterService();
        tweetService.getTweetList(bearer, "#atlasprosports", false, new Callback() {
            @Override
            public void failure(RetrofitError error) {
                Logger.log("Failed to fetch tweet");
            }

            @Override
            public void success(Object tweets, Response response) {
                // The raw Callback hands over an Object, so success casts it to TweetList; a
                // response of another type would throw here.
                onTweetsLoaded((TweetList) tweets, response);
            }

            public void onTweetsLoaded(TweetList tweets, Response response) {
                tweetAdapter.setTweetList(tweets);
                tweetAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Builds a new RestAdapter and service on each call, pointed at the API host set below.
     */
    private TwitterApiService createTwitterService() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.twitter.com").build();

        return restAdapter.create(TwitterApiService.class);
    }

    /**
     * aspectMode 1 means 4:3, 2 means 16:9, and any other value follows the display ratio. The
     * video takes the stream pane's size, shrunk on one axis to fit the ratio. Example: a 1920x1080
     * pane in mode 1 has vr 1.78 > ar 1.33, so the width becomes 1080 * 1.33 = 1440, giving
     * 1440x1080. Errors are printed and the layout is left unchanged.
     */
    private void resizeVideo() {
        try {
            int w = 0;
            int h = 0;
            SurfaceView video = (SurfaceView) getView().findViewById(R.id.vlc_surface);

            SurfaceHolder sh = video.getHolder();

            if (aspectMode == 2) {
                Logger.log("16:9 mode");
                w = 16;
                h = 9;
            } else if (aspectMode == 1) {
                Logger.log("4:3 mode");
                w = 4;
                h = 3;
            } else {
                w = 0;
                h = 0;
            }

            // Copied to floats so that dw / dh below is a float division; with ints, 16 / 9 would
            // give 1.
            final float dw = w, dh = h;
            int vw = layoutStream.getWidth();
            int vh = layoutStream.getHeight();

            boolean orientationPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // swap the sizes when they don't match the screen orientation
            if (vw > vh && orientationPortrait || vw < vh && !orientationPortrait) {
                // Example: a pane measured as 1080x1920 while the device is in landscape becomes
                // 1920x1080 before the ratio is applied.
                int tvw = vw;
                vw = vh;

                vh = tvw;
            }

            // Mode 0 has dw = dh = 0, so it must not reach the ar division below. The buffer gets
            // the display's pixel size. The layout takes the pane's size.
            if (aspectMode == 0) {

                if (sh != null) {
                    WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    int disp_width = display.getWidth();
                    int disp_height = display.getHeight();

                    int disp_gcd = (int) SpeedUtil.gcd(disp_width, disp_height);

                    int disp_aw = disp_width / disp_gcd;
                    int disp_ah = disp_height / disp_gcd;

                    sh.setFixedSize(disp_width, disp_height);


                }
            } else {
                final float ar = dw / dh, vr = (float) vw / (float) vh;
                // vr < ar means the pane is narrower than the target ratio, so the height is cut:
                // a 1000x1000 pane in 16:9 mode gets vh = 1000 / 1.78 = 562.
                if (vr < ar) {
                    vh = (int) (vw / ar);

                } else if (vr > ar) {
                    vw = (int) (vh * ar);
                } else {

                    // When the pane ratio equals the target exactly, neither axis is cut; 100
                    // pixels come off the height instead, so an 800x600 pane in 4:3 mode becomes
                    // 800x500.
                    vh = vh - 100;
                }

                if (sh != null) {
                    // The buffer gets the same pixel size as the layout params.
                    sh.setFixedSize(vw, vh);
                }
            }

            // Both branches end here, so the surface view's layout takes the final vw by vh; in
            // mode 0 that is the pane size after the swap.
            ViewGroup.LayoutParams lp = video.getLayoutParams();
            lp.width = vw;
            lp.height = vh;
            video.setLayoutParams(lp);
            video.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point for key codes from outside the fragment; it does nothing while no sport
     * screen is showing, and handleBackKey acts only on KEYCODE_BACK.
     */
    public static void dispatchKey(int keyCode) {
        if (instance != null) {
            instance.handleBackKey(keyCode);
        }
    }

    private void handleViewClick(int viewId) {
        switch (viewId) {
            case R.id.layout_stream:
                try {
                    // isShown() is true only when layoutNewsInfo and all its ancestors are
                    // visible, so it decides the toggle's direction: hide the five panels and drop
                    // the root padding to give the stream the whole view, or restore them.
                    if (layoutNewsInfo.isShown()) {

                        layoutNewsInfo.setVisibility(View.GONE);
                        layoutHeader.setVisibility(View.GONE);
                        txtNews.setVisibility(View.GONE);
                        layoutChannels.setVisibility(View.GONE);
                        layoutScores.setVisibility(View.GONE);
                        getView().setPadding(0, 0, 0, 0);
                    } else {

                        layoutNewsInfo.setVisibility(View.VISIBLE);
                        layoutHeader.setVisibility(View.VISIBLE);
                        txtNews.setVisibility(View.VISIBLE);
                        layoutChannels.setVisibility(View.VISIBLE);
                        layoutScores.setVisibility(View.VISIBLE);
                        // paddingBottom is used for all four sides, so the restored padding is
                        // uniform even if the layout's other sides differed.
                        getView().setPadding(paddingBottom, paddingBottom, paddingBottom, paddingBottom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private void handleBackKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handed to the activity's own back handling.
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_sportcenter, container, false);
        // Fields are bound before anything below reads them, and instance is set right after so
        // dispatchKey can reach this fragment.
        ButterKnife.bind(this, rootView);
        instance = this;
        // Both feed tasks run in the background and write into newsText and newsItems; showTicker
        // and later runs of rotateNewsTask display what they collected.
        new TickerTask().execute();
        new RssItemsTask().execute();

        // Posted right away, the first run usually finds no news items yet and only reschedules;
        // the card fills on the first run after RssItemsTask has added items.
        BaseApplication.getHandler().post(rotateNewsTask);

        MainActivity.setTabLayoutVisible(false);


        tweetAdapter = new TweetAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rvTweets.setLayoutManager(linearLayoutManager);
        rvTweets.setAdapter(tweetAdapter);

        // tweetAdapter is assigned above because the tweet callback writes to it.
        loadTweets();


        LinearLayoutManager scoresLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);

        rvScores.setLayoutManager(scoresLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);

        rvChannels.setLayoutManager(gridLayoutManager);
        channelAdapter = new ChannelAdapter(getActivity());
        // Channels come from the local database for category "91"; the same list is used at the
        // end of this method to pick the first channel to play.
        channelAdapter.setChannels(BaseApplication.getDatabase().getTvStreamsByCategory("91"));

        rvChannels.setAdapter(channelAdapter);
        channelAdapter.setOnChannelClickListener(this);


        // liveScoreAdapter must exist by the time ScoreLoadTask finishes, since showScores writes
        // to it; creating it before the task starts ensures that.
        liveScoreAdapter = new LiveScoreAdapter(getActivity());
        rvScores.setAdapter(liveScoreAdapter);

        // The player must be attached and configured before onChannelClick below opens a URL in
        // it.
        int playerType = PreferenceStore.getInstance(MainActivity.getInstance()).getPlayer();
        player = new PlayerController();
        player.attach(layoutStream);
        player.setPlayerMode(playerType);
        // Only size changes are acted on, by refitting the surface; progress, errors and prepared
        // events are ignored.
        player.setPlaybackListener(new PlayerController.PlaybackListener() {
            @Override
            public void onProgress(long time) {

            }

            @Override
            public void onVideoSizeChanged() {
                resizeVideo();
            }


            @Override
            public void onError(boolean isLiveStream) {

            }

            @Override
            public void onPrepared() {

            }
        });
        new ScoreLoadTask().execute();
        layoutStream.setOnClickListener(this);
        layoutStream.setOnKeyListener(this);

        // Read right after inflation, before any toggle has cleared the padding.
        paddingBottom = rootView.getPaddingBottom();
        rvChannels.requestFocusFromTouch();

        // Starts playback of the first channel at once when the category has any; with none, the
        // player stays idle.
        if (channelAdapter.getChannels().size() > 0) {
            onChannelClick(channelAdapter.getChannels().get(0));
        }
        return rootView;
    }


    @Override
    public void onChannelClick(TVStream channel) {
        // Builds the channel's stream URL, opens it, and makes the surfaceForeground view inside
        // the stream pane visible; every click, including the automatic first one, comes through
        // here.
        String url = AppHelper.buildTvStreamUrl(channel);
        player.open(url);
        View foreground = layoutStream.findViewById(R.id.surfaceForeground);
        foreground.setVisibility(View.VISIBLE);
    }

    /**
     * Collects one NewsItem per item element into newsItems, filling the title, the enclosure's
     * first attribute as imageUrl, and the description cut before its first "<br/>". A field stays
     * null when an item lacks that child. The stream is closed even when parsing throws.
     */
    public void parseRssItems(InputStream in)
            throws org.xmlpull.v1.XmlPullParserException, IOException {
        try {

            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root element's start tag, so the loop begins inside the document.
            parser.nextTag();
            String text = "";
            int level = 0;
            boolean insideItem = false;
            NewsItem newsItem = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = parser.getEventType();

                String name = parser.getName();
                // Events without a name, such as text between tags, are skipped.
                if (name == null) {
                    continue;
                }
                if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        synchronized (newsItems) {
                            // Items are added at their end tag, so rotateNewsTask sees an item
                            // only after all of its children were read.
                            newsItems.add(newsItem);
                        }
                        insideItem = false;
                        level++;
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        insideItem = true;
                        newsItem = new NewsItem();

                        continue;
                    }
                    // The attribute is read now because the parser moves on below;
                    // getAttributeValue(0) takes the first attribute, whatever its name.
                    String enclosureUrl = name.equalsIgnoreCase("enclosure") ? parser.getAttributeValue(0) : null;
                    text = "";
                    // For an element with text, nextTag() moves to the tag after it, normally the
                    // element's own end tag, which the loop's next() then steps past; an element
                    // without text leaves text empty.
                    if (parser.next() == XmlPullParser.TEXT) {
                        text = parser.getText();
                        parser.nextTag();

                    }
                    if (insideItem && name.equalsIgnoreCase("title")) {
                        newsItem.title = text;
                    } else if (insideItem && name.equalsIgnoreCase("enclosure")) {
                        newsItem.imageUrl = enclosureUrl;
                    } else if (insideItem && name.equalsIgnoreCase("description")) {
                        int end = text.indexOf("<br/>");
                        // Example: "Goal scored<br/>more" gives "Goal scored"; without "<br/>" the
                        // whole text is kept.
                        newsItem.description = end >= 0 ? text.substring(0, end) : text;
                    }


                }
            }

        } finally {
            in.close();
        }
    }

    /**
     * Appends the text of each title start tag reached, followed by a space, to newsText, so
     * titles "A" and "B" give "A B ". Title elements anywhere in the feed count, not only those
     * inside items. The stream is closed even when parsing throws.
     */
    public void parseNewsTitles(InputStream in)
            throws org.xmlpull.v1.XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            String text = "";


            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = parser.getEventType();
                String name = parser.getName();
                if (name == null || eventType != XmlPullParser.START_TAG || !name.equalsIgnoreCase("title")) {
                    continue;
                }
                text = "";
                if (parser.next() == XmlPullParser.TEXT) {
                    text = parser.getText();
                    parser.nextTag();

                }
                if (name.equalsIgnoreCase("title") && text != null) {
                    newsText += text + " ";
                }
            }

        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        handleViewClick(v.getId());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Center and Enter act as a click on the pane; returning false leaves the event to other
        // handlers as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            handleViewClick(v.getId());
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing instance stops dispatchKey from reaching this fragment once its view is gone.
        instance = null;
        MainActivity.setTabLayoutVisible(true);
        // Removed before unbind because each run writes to bound views, which are null after
        // ButterKnife.unbind.
        BaseApplication.getHandler().removeCallbacks(rotateNewsTask);
        ButterKnife.unbind(this);
        try {
            // Stop errors are printed so teardown still finishes; if stop throws, player is not
            // set to null.
            player.stop();
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holder filled by parseRssItems and read by rotateNewsTask; any field can be null when the
     * feed item lacks the matching element.
     */
    public class NewsItem {
        public String title;
        public String description;
        public String imageUrl;
    }

    /**
     * Loads the ticker feed's titles into newsText in the background, then shows and animates the
     * ticker on the main thread.
     */
    private class TickerTask extends AsyncTask<Void, Void, Boolean> {
        private String feedUrl;

        @Override
        protected void onPreExecute() {
            feedUrl = "https://www.lequipe.fr/rss/actu_rss_Football.xml";
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (!feedUrl.startsWith("http://") && !feedUrl.startsWith("https://"))
                    feedUrl = "http://" + feedUrl;
                URL url = new URL(feedUrl);
                URLConnection conn = url.openConnection();
                InputStream inputStream = conn.getInputStream();
                parseNewsTitles(inputStream);
                return true;

            } catch (Exception e) {
                // Any network or parse failure is reported as false instead of being thrown.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            showTicker(isSuccessful);
        }

        /**
         * isSuccessful is not consulted: after a failure the ticker still shows whatever newsText
         * holds, possibly empty, and the animation starts.
         */
        protected void showTicker(Boolean isSuccessful) {
            try {
                txtNews.setText(newsText);

                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.notice_sportcenter);
                animation.setRepeatMode(Animation.RESTART);
                // RESTART with INFINITE repeats keeps the ticker scrolling from its start position
                // for as long as the view runs the animation.
                animation.setRepeatCount(Animation.INFINITE);
                txtNews.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills newsItems in the background; nothing is shown when it ends, because rotateNewsTask
     * picks up the new items on its next run.
     */
    private class RssItemsTask extends AsyncTask<Void, Void, Boolean> {
        private String feedUrl;

        @Override
        protected void onPreExecute() {
            feedUrl = "https://rmcsport.bfmtv.com/rss/info/flux-rss/flux-toutes-les-actualites/";
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (!feedUrl.startsWith("http://") && !feedUrl.startsWith("https://"))
                    feedUrl = "http://" + feedUrl;
                URL url = new URL(feedUrl);
                URLConnection conn = url.openConnection();
                InputStream inputStream = conn.getInputStream();
                parseRssItems(inputStream);
                return true;
            } catch (Exception e) {


                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            onFeedLoaded(isSuccessful);
        }

        protected void onFeedLoaded(Boolean isSuccessful) {

        }
    }

    /**
     * Runs loadScores off the main thread, then passes matchRows to liveScoreAdapter on the main
     * thread; rows added before a failure are still shown.
     */
    private class ScoreLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            loadScores();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showScores(result);
        }

        protected void showScores(Void result) {
            super.onPostExecute(result);
            liveScoreAdapter.setScores(matchRows);
            liveScoreAdapter.notifyDataSetChanged();

        }
    }
}
