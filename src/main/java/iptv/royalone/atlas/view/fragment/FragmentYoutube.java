/*
 * Drives a video-browsing screen with a tab strip, a two-column video grid and a clock and weather
 * header. On view creation a background task loads video categories, turns their titles into tabs
 * after a leading Search tab and selects the first category. Picking a tab swaps the grid between
 * a suggestion adapter and a video adapter. Typing fetches query suggestions, while submitting
 * routes through the static instance into performSearch, which raises a flag so late suggestion
 * responses cannot replace results. Choosing a video adds a player fragment and hides the grid
 * until a tab is picked again, and two self-reposting Runnables keep the clock and weather fresh
 * until onDestroyView removes them.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.api.services.youtube.model.VideoCategory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.VideoRepository;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SuggestionAdapter;
import iptv.royalone.atlas.view.adapter.YoutubeVideoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Tab 0 is always the search tab; tab n shows channel videoCategories[n-1]. The static instance
 * lets startSearch and dispatchKeyCode reach the live view.
 */
public class FragmentYoutube extends BaseFragment implements View.OnClickListener, YoutubeVideoAdapter.OnVideoSelectListener {
    public static final String TAG = FragmentYoutube.class.getSimpleName();
    /**
     * Set in onCreateView and cleared in onDestroyView(); it is null whenever no view is live.
     */
    private static FragmentYoutube instance;
    @Bind(R.id.img_weather)
    ImageView imgWeather;
    @Bind(R.id.tracks_menu)
    SlidingTabLayout videosMenu;
    @Bind(R.id.txt_temperature)
    CustomTextView txtTemperature;
    @Bind(R.id.txt_time)
    CustomTextView txtCurrentTime;
    @Bind(R.id.txt_city)
    CustomTextView txtCity;
    @Bind(R.id.search_view)
    SearchView searchMovie;

    @Bind(R.id.rv_youtube_videos)
    RecyclerView rvYoutubeVideos;
    @Bind(R.id.loading_progress_bar)
    View loadingProgressBar;
    @Bind(R.id.layout_container)
    FrameLayout layoutContainer;

    private YoutubeVideoAdapter videoAdapter;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Replaced by the list VideoLoadTask gets from the repository, and entry n-1 backs tab n.
     */
    private List<VideoCategory> videoCategories = new ArrayList<>();
    /**
     * Set from the start of performSearch until the Runnable handed to loadMoreVideos runs, and
     * while set, showSuggestions drops responses.
     */
    private boolean suppressSuggestions = false;


    /**
     * Each tab click passes its raw index, Search tab included, to onTabSelected.
     */
    private void setupTabs() {
        videosMenu.setDistributeEvenly(false);
        videosMenu.setCustomTabView(R.layout.custom_tab);
        videosMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                onTabSelected(position);
            }
        });

    }

    /**
     * Sends the stored city as the request parameter and, on success, reads data.temperature and
     * data.skytext from the JSON reply.
     */
    private void updateWeather() {
        RequestParams param = new RequestParams();
        param.put("city", PreferenceStore.getInstance(BaseApplication.getAppContext()).getCity());
        HttpClient.getInstance().requestWithParams("https://www.5dayweather.org/api.php", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                String responseString = TextUtil.normalize(new String(responseBody));
                try {
                    JSONObject weatherJsonData = new JSONObject(responseString);
                    JSONObject infoObj = weatherJsonData.getJSONObject("data");
                    String temperatureString = infoObj.getString("temperature");
                    txtTemperature.setText(temperatureString.concat(getString(R.string.unit_fahrenheit)));

                    String skyText = infoObj.getString("skytext"); //Sky text is used in getting the weather icon
                    // skytext is the key into MainActivity's weatherIcons map, and Picasso loads
                    // whatever URL that key maps to.
                    String iconUrlPath = MainActivity.getInstance().weatherIcons.get(skyText);
                    BaseApplication.getPicasso().load(iconUrlPath).into(imgWeather);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, and the next run of weatherTask sends a fresh request.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }
        });
    }

    /**
     * Does nothing when no view is live, so calls after onDestroyView are dropped.
     */
    public static void startSearch(String query) {
        if (instance != null) {
            instance.performSearch(query);
        }
    }

    public static void dispatchKeyCode(int keyCode) {
        if (instance != null) {
            instance.handleKeyCode(keyCode);
        }
    }

    private void onTabSelected(int tabPosition) {
        // The Search tab shows suggestions and the search box and hides the spinner, because no
        // load runs there.
        if (tabPosition == 0) {
            showVideoList();
            rvYoutubeVideos.setAdapter(suggestionAdapter);
            searchMovie.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        } else {
            showVideoList();
            rvYoutubeVideos.setAdapter(videoAdapter);
            // Shift past the "Search" tab. For example, tab 3 loads videoCategories.get(2). If the
            // index is past the list, no load starts but the spinner is still shown.
            tabPosition -= 1;
            if (tabPosition < videoCategories.size()) {
                VideoCategory category = videoCategories.get(tabPosition);
                videoAdapter.searchVideosByChannel(category.getId());
            }
            loadingProgressBar.setVisibility(View.VISIBLE);
            searchMovie.setVisibility(View.GONE);
        }
    }

    /**
     * Only BACK is handled, by asking MainActivity to select its tab 0, with any exception from
     * that swallowed.
     */
    private void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    MainActivity.selectTab(0);
                } catch (Exception e) {
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_youtube, container, false);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this, rootView);
        (new VideoLoadTask()).execute();
        instance = this;
        setupTabs();
        // Expanding shows the query field inline, and clearing focus right after keeps the
        // keyboard closed on load.
        searchMovie.onActionViewExpanded();
        searchMovie.clearFocus();
        searchMovie.setFocusable(true);
        // Lifts the SearchView's default width cap so the box can span the layout.
        searchMovie.setMaxWidth(Integer.MAX_VALUE);
        searchMovie.setOnQueryTextListener(queryListener);
        // Stays hidden until tab 0 is selected.
        searchMovie.setVisibility(View.GONE);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvYoutubeVideos.setLayoutManager(layoutManager);

        videoAdapter = new YoutubeVideoAdapter(getActivity());
        rvYoutubeVideos.setAdapter(videoAdapter);
        videoAdapter.setAnchorView(loadingProgressBar);
        videoAdapter.setListener(this);
        // Both tasks repost themselves every 1000 ms until onDestroyView() removes them.
        BaseApplication.getHandler().post(clockTask);
        BaseApplication.getHandler().post(weatherTask);
        // Set suggestion for Youtube
        suggestionAdapter = new SuggestionAdapter(getActivity());
        searchMovie.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.log("serachMovie has focus");
                    showKeyboard();
                } else {
                    Logger.log("serachMovie lost focus");
                    // The blur path uses the activity field, while the submit path uses getActivity().
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchMovie.getWindowToken(), 0);

                }
            }
        });
        return rootView;
    }

    @Override
    public void onVideoSelected(int position, YouTubeVideo video) {
        // Hands the video to a new player fragment in the arguments bundle and hides the grid so
        // the player fills the container.
        FragmentYoutubePlayer youtubePlayer = new FragmentYoutubePlayer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("youtube_video", video);
        youtubePlayer.setArguments(bundle);
        rvYoutubeVideos.setVisibility(View.GONE);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag lets showVideoList find this player and remove it.
        fragmentTransaction.add(R.id.layout_container, youtubePlayer, FragmentYoutubePlayer.TAG).commit();
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // A query shorter than three characters, for example "ab", is refused, and returning
            // false leaves the submit to the SearchView's default handling.
            if (query.length() < 3) {
                return false;
            }
            // Routes through the static instance, which is this fragment while its view is live.
            startSearch(query);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchMovie.getWindowToken(), 0);

            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Each text change sends its own suggestion request, and whichever response arrives
            // last fills the list.
            try {
                RequestParams params = new RequestParams();
                params.put("q", query);
                HttpClient.getInstance().request("http://suggestqueries.google.com/complete/search?client=firefox&ds=yt", params, (new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String sugestionResult = TextUtil.normalize(new String(responseBody));
                        // Keeps the text between the first "[" after index 0 and the last two
                        // characters, so ["cat",["cat videos","cats"]] yields "cat videos","cats".
                        sugestionResult = sugestionResult.substring(sugestionResult.indexOf("[", 1) + 1, sugestionResult.length() - 2);
                        sugestionResult = TextUtil.sanitize(sugestionResult);
                        ArrayList<String> listSuggestions = new ArrayList<>(Arrays.asList(sugestionResult.split(",")));
                        listSuggestions = TextUtil.cleanList(listSuggestions);
                        showSuggestions(listSuggestions);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the app helper checks the network.
                        AppHelper.checkNetworkOrToast();
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    };

    /**
     * Switches the grid to the suggestion list even when a category tab is open, unless a search
     * is loading.
     */
    public void showSuggestions(ArrayList<String> suggestions) {
        if (!suppressSuggestions) {
            suggestionAdapter.setSuggestions(suggestions);
            rvYoutubeVideos.setAdapter(suggestionAdapter);
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes any open player fragment and shows the grid again.
     */
    public void showVideoList() {
        Fragment playerFragment = getChildFragmentManager().findFragmentByTag(FragmentYoutubePlayer.TAG);
        if (playerFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(playerFragment).commit();
        }
        rvYoutubeVideos.setVisibility(View.VISIBLE);

    }

    /**
     * The flag is raised before setQuery because changing the query text fires onQueryTextChange,
     * whose suggestion response would otherwise swap the grid away from the results.
     */
    public void performSearch(String query) {
        suppressSuggestions = true;
        rvYoutubeVideos.setAdapter(videoAdapter);
        // Stops any load in progress before the new query starts.
        videoAdapter.cancelLoading();
        videoAdapter.searchVideos(query);
        // Passing false only fills the box and does not submit it again.
        searchMovie.setQuery(query, false);
        videoAdapter.loadMoreVideos(new Runnable() {
            @Override
            public void run() {
                suppressSuggestions = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        BaseApplication.getHandler().removeCallbacks(weatherTask);
        BaseApplication.getHandler().removeCallbacks(clockTask);
    }

    /**
     * Each run sends a new weather request and schedules itself again one second later.
     */
    private final Runnable weatherTask = new Runnable() {
        @Override
        public void run() {
            updateWeather();
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };
    /**
     * Rewrites the header clock in 12-hour form every second.
     */
    private final Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            txtCurrentTime.setText(TimeUtils.getCurrentTime12h());
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * Fetches categories in the background, then builds the tab strip from their titles on the
     * main thread.
     */
    private class VideoLoadTask extends AsyncTask<Void, Void, List<String>> {
        protected List<String> doInBackground(Void... params) {
            VideoRepository videoRepository = new VideoRepository();
            try {
                videoRepository.load();
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<VideoCategory> categories = videoRepository.getResults();
            videoCategories = categories;
            List<String> strings = new ArrayList<>();
            // An exception partway through stops collecting titles, and the titles gathered so far
            // are returned.
            try {
                for (VideoCategory category : categories) {
                    strings.add(category.getSnippet().getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strings;
        }

        protected void onPostExecute(List<String> strings) {
            try {
                ArrayList<String> tabNames = new ArrayList<>();
                // Putting Search first is what makes tab n map to category n-1.
                tabNames.add("Search");
                tabNames.addAll(strings);
                videosMenu.setStrTabNames(tabNames);
                videosMenu.populateTabs();
                // Opens the first category tab by default.
                videosMenu.selectTab(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
