/*
 * Shows the seasons and episodes of the series selected in the parent FragmentSeriesDetail. The
 * user steps through seasons and series with buttons, D-pad or media keys. loadSeriesDetail reads
 * the parent's currentSeries, finds its SeriesStream and calls loadSeasons, which requests
 * get_series_info and on success fills the sorted seasons list and the episodesBySeason map.
 * showCurrentSeason then uses currentSeasonIndex to load that season's episodes into the adapter
 * and show the first one. Focusing an episode row shows its details, clicking it opens
 * FragmentWatchSeries, and series stepping asks the parent to move before reloading.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fuzzproductions.ratingbar.RatingBar;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.VerticalScrollingTextView;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.entity.Season;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.EpisodeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentSeasons extends BaseFragment implements View.OnClickListener {
    public static final String TAG = FragmentSeasons.class.getSimpleName();
    @Bind(R.id.rv_episodes)
    RecyclerView rvEpisodes;
    @Bind(R.id.txt_season)
    CustomTextView txtSeason;
    @Bind(R.id.txt_series_name)
    CustomTextView txtSeriesName;
    @Bind(R.id.txt_director)
    CustomTextView txtDirector;
    @Bind(R.id.txt_release_date)
    CustomTextView txtReleaseDate;
    @Bind(R.id.txt_genres)
    CustomTextView txtGenres;
    @Bind(R.id.txt_plot)
    VerticalScrollingTextView txtPlot;
    @Bind(R.id.btn_prev_series)
    View btnPrevSeries;
    @Bind(R.id.btn_next_series)
    View btnNextSeries;
    @Bind(R.id.btn_prev_season)
    View btnPrevSeason;
    @Bind(R.id.btn_next_season)
    View btnNextSeason;
    @Bind(R.id.rating_movie)
    RatingBar ratingMovie;
    @Bind(R.id.txt_episode_title)
    CustomTextView txtEpisodeTitle;
    @Bind(R.id.layout_seasons)
    LinearLayout layoutSeasons;
    @Bind(R.id.layout_series)
    LinearLayout layoutSeries;
    /**
     * Holds only the shown season's episodes, so focus and click positions index into that
     * season's list.
     */
    EpisodeAdapter episodeAdapter;
    /**
     * Episodes per season, keyed by String.valueOf(season_number), for example "2". loadSeasons
     * writes it and showCurrentSeason reads it.
     */
    HashMap<String, ArrayList<Episode>> episodesBySeason = new HashMap<>();
    /**
     * Sorted by ascending season_number once a response is parsed. loadSeasons replaces it with a
     * fresh list on every call, and the response handler uses that list's identity to spot stale
     * responses.
     */
    ArrayList<Season> seasons = new ArrayList<>();
    /**
     * Index into seasons of the shown season. It must be below seasons.size() whenever
     * showCurrentSeason runs.
     */
    private int currentSeasonIndex = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seasons,
                container, false);

        ButterKnife.bind(this, view);
        // Keeps this instance and its fields across activity re-creation instead of building a new
        // fragment.
        setRetainInstance(true);
        btnPrevSeason.setOnClickListener(this);
        btnNextSeason.setOnClickListener(this);
        btnNextSeries.setOnClickListener(this);
        btnPrevSeries.setOnClickListener(this);
        // Lets the plot text scroll within its own bounds.
        txtPlot.setMovementMethod(new ScrollingMovementMethod ());

        episodeAdapter = new EpisodeAdapter(MainActivity.getInstance());
        episodeAdapter.setOnFocusListener(new EpisodeAdapter.FocusListener() {
            @Override
            public void onItemFocus(int position) {
                // position refers to the adapter's current list, which is the shown season's
                // episodes.
                Episode episode = episodeAdapter.getEpisodes().get(position);
                showEpisode(episode);
            }
        });
        episodeAdapter.setOnItemClickListener(new EpisodeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Episode episode = episodeAdapter.getEpisodes().get(position);
                openEpisodeInWatch(episode);
            }
        });

        rvEpisodes.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        rvEpisodes.setAdapter(episodeAdapter);


        // A focused panel gets the focused drawable and translationZ 1000 so it draws above its
        // neighbours. Losing focus drops it back to 1.
        layoutSeries.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    layoutSeries.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                    ViewCompat.setTranslationZ(layoutSeries, 1000);
                }else{
                    layoutSeries.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                    ViewCompat.setTranslationZ(layoutSeries, 1);
                }
            }
        });

        layoutSeasons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    layoutSeasons.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                    ViewCompat.setTranslationZ(layoutSeasons, 1000);
                }else{
                    layoutSeasons.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                    ViewCompat.setTranslationZ(layoutSeasons, 1);
                }
            }
        });

        layoutSeasons.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.log("layoutSeasons onKey");
                // Acts only while the panel has focus. Returning true consumes left and right so
                // focus does not move away, and other keys return false for default handling.
                if(v.hasFocus()){
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            prevSeason();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            nextSeason();
                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
        layoutSeries.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger.log("layoutSeries onKey");
                if(v.hasFocus()){
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            prevSeries();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            nextSeries();
                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        });




        // Loads at once, so this fragment must already be a child of FragmentSeriesDetail with
        // currentSeries set.
        loadSeriesDetail();

        return view;
    }

    private void loadSeriesDetail(){
        // Reset before the new load. loadSeasons may later move it to the last season that has
        // episodes.
        currentSeasonIndex = 0;
        // If the parent is missing or of another type, the exception is caught below and only
        // printed, leaving the views as they were.
        FragmentSeriesDetail parent = (FragmentSeriesDetail)(getParentFragment());
        try {
            SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(parent.currentSeries.category_id);
            txtSeriesName.setText(parent.currentSeries.name);
            // Clears the previous series' episodes while the new request is in flight.
            episodeAdapter.clear();
            loadSeasons(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextSeries(){
        try {
            FragmentSeriesDetail parent = (FragmentSeriesDetail)(getParentFragment());
            // Order matters: the parent must advance currentSeries before loadSeriesDetail reads
            // it.
            parent.nextSeries(true);
            loadSeriesDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prevSeries(){
        try {
            FragmentSeriesDetail parent = (FragmentSeriesDetail)(getParentFragment());
            parent.previousSeries(true);
            loadSeriesDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prevSeason(){
        if(seasons.size() > 0){
            // Adding size before the modulo keeps the result non-negative, because Java's % keeps
            // the sign. With 3 seasons, index 0 gives (-1+3)%3 = 2, where -1%3 alone would be -1.
            // The size check avoids a modulo by zero.
            currentSeasonIndex = ((currentSeasonIndex-1) + seasons.size())%seasons.size();
            showCurrentSeason();
        }
    }

    private void nextSeason(){
        if(seasons.size() > 0){
            // With 3 seasons, index 2 gives 3%3 = 0, wrapping to the first season.
            currentSeasonIndex = (currentSeasonIndex+1)%seasons.size();
            showCurrentSeason();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showEpisode(Episode episode){
        try {
            // reset before the new text and start after it, so the plot scroll restarts for each
            // episode.
            txtPlot.reset();
            txtDirector.setText(episode.info.director);
            txtReleaseDate.setText(episode.info.releasedate);
            txtGenres.setText(episode.info.genre);
            txtPlot.setText(episode.info.plot);
            txtEpisodeTitle.setText(episode.title);
            // Accepts a comma decimal and halves a 0–10 score to the bar's scale: "7,5" becomes
            // 7.5, then 3.75. A null or unparsable rating throws, which skips setRating and
            // txtPlot.start() but keeps the text already set above.
            String ratingString = episode.info.rating.replace(",", ".");
            ratingMovie.setRating(Float.valueOf(ratingString)/2.0f);
            txtPlot.start();
        }catch (Exception e){
            // Missing or malformed episode info is ignored
        }
    }

    public void loadSeasons(SeriesStream stream){
        final ArrayList<Season> requestSeasons = new ArrayList<>();
        // This list's identity marks the request. A later call replaces seasons with a different
        // list.
        seasons = requestSeasons;
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // The current user's credentials are sent as request parameters alongside the action and
        // series id.
        params.put("username", UserController.getInstance(MainActivity.getInstance()).getUser().username);
        params.put("password", UserController.getInstance(MainActivity.getInstance()).getUser().password);
        params.put("action", "get_series_info");
        params.put("series_id", stream.series_id);
        HttpClient.getInstance().request("http://panel.example:8000/player_api.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // seasons no longer being this request's list means a newer load started, so this
                // older response is dropped.
                if (seasons != requestSeasons) return;
                String json = new String(response);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    //Seasons
                    Object seasonsObj = new JSONTokener(jsonObject.getString("seasons")).nextValue();
                    if (seasonsObj instanceof JSONObject) {
                        JSONObject seasonObject = jsonObject.getJSONObject("seasons");
                        Iterator<String> keys = seasonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                // Only a JSONException skips a single key. A Gson parse error is a
                                // runtime exception and ends the whole parse at the outer catch.
                                Object seasonObj = seasonObject.get(key);
                                Logger.log(seasonObj.toString());
                                Season season = BaseApplication.getGson().fromJson(seasonObj.toString(), Season.class);
                                seasons.add(season);
                            } catch (JSONException e) {
                                // Something went wrong!
                            }
                        }
                    }else if (seasonsObj instanceof JSONArray) {
                        JSONArray seasonArray = jsonObject.getJSONArray("seasons");
                        for (int i = 0; i < seasonArray.length(); i++) {
                            Season season = BaseApplication.getGson().fromJson(seasonArray.getJSONObject(i).toString(), Season.class);
                            seasons.add(season);
                        }
                    }
                    // Must be an object keyed by season number. If it is missing or is an array,
                    // this throws and neither the placeholders nor the episode map are built.
                    JSONObject episodesObject = jsonObject.getJSONObject("episodes");
                    // Ascending order is required by the binarySearch below. A null season_number
                    // throws here.
                    Collections.sort(seasons, new Comparator<Season>() {
                        @Override
                        public int compare(Season a, Season b) {
                            return a.season_number.compareTo(b.season_number);
                        }
                    });

                    // Each episode key with no listed season gets a placeholder Season named from
                    // R.string.season plus the key. It is inserted at the insertion point so the
                    // list stays sorted. For seasons [1,3] and key "2", binarySearch returns -2
                    // and -(-2)-1 = 1, giving [1,2,3]. A non-numeric key throws and ends the
                    // parse.
                    Iterator<String> keys = episodesObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Season season = new Season();
                        season.season_number = Long.valueOf(key);
                        season.name = FragmentSeasons.this.getString(R.string.season) + " " + key;
                        // The raw Comparator delegates to compareSeasons, so it uses the same
                        // ordering as the sort, which binarySearch needs for a valid result.
                        int index = Collections.binarySearch(seasons, season, new Comparator(){
                            public int compareSeasons(Season a, Season b){
                                return a.season_number.compareTo(b.season_number);
                            }

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareSeasons((Season)lhs, (Season)rhs);
                            }
                        });
                        if(index < 0){
                            seasons.add(-index - 1, season);
                        }
                    }

                    // Every season gets an entry, which is empty when episodes has no key exactly
                    // equal to String.valueOf(season_number). Keys must therefore be plain
                    // decimals like "1".
                    for(Season season: seasons){
                        String seasonNumberString = String.valueOf(season.season_number);
                        ArrayList<Episode> episodes = new ArrayList<>();
                        if(episodesObject.has(seasonNumberString)) {
                            JSONArray episodeArray = episodesObject.getJSONArray(seasonNumberString);
                            if (episodeArray.length() > 0) {
                                for (int i = 0; i < episodeArray.length(); i++) {
                                    episodes.add(BaseApplication.getGson().fromJson(episodeArray.getJSONObject(i).toString(), Episode.class));
                                }
                            }
                        }
                        episodesBySeason.put(seasonNumberString, episodes);
                    }
                    episodeAdapter.notifyDataSetChanged();

                    // The loop never breaks, so the last match wins. With seasons 1, 2, 3 and
                    // episodes only in 1 and 2, the index ends at 1. If no season has episodes,
                    // the index keeps its earlier value, which is 0 after loadSeriesDetail.
                    if(seasons.size() > 0){
                        // Select the last season that has episodes
                        for(int i=0; i<seasons.size(); i++) {
                            String seasonNumberString = String.valueOf(seasons.get(i).season_number);
                            ArrayList<Episode> episodes = episodesBySeason.get(seasonNumberString);
                            if(episodes != null && episodes.size() > 0){
                                currentSeasonIndex = i;
                            }
                        }
                        Logger.log("current Season Index = "+currentSeasonIndex);
                        showCurrentSeason();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                AppHelper.checkNetworkOrToast();

            }
        });
    }

    /**
     * Looks up the season's episodes by the same string key. A non-empty list goes to the adapter
     * and its first episode's details are shown. Otherwise the adapter is cleared while the detail
     * fields keep the previous episode's text.
     */
    public void showCurrentSeason(){
        try{
            if (seasons.size() > 0) {
                Season season = seasons.get(currentSeasonIndex);
                txtSeason.setText(season.name);
                String seasonNumberString = String.valueOf(season.season_number);
                ArrayList<Episode> episodes = episodesBySeason.get(seasonNumberString);
                if(episodes != null && episodes.size() > 0){
                    episodeAdapter.setEpisodes(episodes);
                    episodeAdapter.notifyDataSetChanged();
                    showEpisode(episodes.get(0));
                }else{
                    episodeAdapter.clear();
                    episodeAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The buttons map to the same four actions as the panel key listeners.
        switch (v.getId()){
            case R.id.btn_prev_series:
                prevSeries();
                break;
            case R.id.btn_next_series:
                nextSeries();
                break;
            case R.id.btn_prev_season:
                prevSeason();
                break;
            case R.id.btn_next_season:
                nextSeason();
                break;
            default:
                break;
        }
    }

    /**
     * Packs the episode and its SeriesStream, looked up again from the parent's category, as
     * Serializable arguments. The series detail fragment is then detached by tag before the watch
     * fragment is shown by tag. Any failure is only printed.
     */
    private void openEpisodeInWatch(Episode episode){
        try {
            FragmentWatchSeries fragmentWatchSeries = new FragmentWatchSeries();
            Bundle args = new Bundle();
            FragmentSeriesDetail parent = (FragmentSeriesDetail) (getParentFragment());
            args.putSerializable("param_episode", episode);
            args.putSerializable("param_series_stream", BaseApplication.getDatabase().getSeriesByCategory(parent.currentSeries.category_id));
            fragmentWatchSeries.setArguments(args);
            MainActivity.getInstance().detachFragment(FragmentSeriesDetail.TAG);
            MainActivity.getInstance().showOrAddFragment(fragmentWatchSeries, FragmentWatchSeries.TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
