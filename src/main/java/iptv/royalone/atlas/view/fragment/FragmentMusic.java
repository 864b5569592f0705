/*
 * Music browser screen: a tab strip holds a "Search" tab followed by one tab per genre, and a
 * single RecyclerView shows either the TrackAdapter results or, while the user types, the
 * SuggestionAdapter's query suggestions. Picking a genre tab asks the track adapter to search that
 * genre's code, and typing fetches suggestions over HTTP. Choosing a track adds a
 * FragmentMusicPlayer child into layout_container and hides the list; hidePlayer removes it and
 * shows the list again. The static instance lets outside callers run a search or forward a key,
 * and suppressQueryChange stops the SearchView text set by performSearch from starting a new
 * suggestion request.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SuggestionAdapter;
import iptv.royalone.atlas.view.adapter.TrackAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMusic extends BaseFragment implements TrackAdapter.OnTrackSelectListener {
    public static final String TAG = FragmentMusic.class.getSimpleName();
    /**
     * Set in onCreateView and cleared in onDestroyView; search and dispatchKey do nothing while it
     * is null.
     */
    public static FragmentMusic instance;
    private TrackAdapter adapter;
    private SuggestionAdapter suggestionAdapter;
    @Bind(R.id.loading_progress_bar)
    View loadingProgressBar;
    @Bind(R.id.rv_tracks)
    RecyclerView rvTracks;
    @Bind(R.id.tracks_menu)
    SlidingTabLayout tracksMenu;
    @Bind(R.id.search_view)
    SearchView searchView;
    @Bind(R.id.layout_container)
    FrameLayout layoutContainer;
    private List<String> genreNames = new ArrayList<>();
    private List<String> genreCodes = new ArrayList<>();
    /**
     * True from the start of performSearch until the adapter's load-more callback runs; while
     * true, onQueryTextChange skips the suggestion request.
     */
    private boolean suppressQueryChange = false;


    /**
     * Tab 0 is always "Search" and tab i (i >= 1) is genreNames[i - 1], so genreNames must be
     * loaded before this runs. The final selectTab(1) opens the first genre rather than the empty
     * search tab.
     */
    private void setupTabs() {
        tracksMenu.setDistributeEvenly(false);
        tracksMenu.setCustomTabView(R.layout.custom_tab);
        tracksMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                selectTab(position);
            }
        });
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("Search");
        tabs.addAll(genreNames);
        tracksMenu.setStrTabNames(tabs);
        tracksMenu.populateTabs();
        tracksMenu.selectTab(1);
    }

    /**
     * Static entry point; it is also what onQueryTextSubmit calls, so submitted queries go through
     * performSearch on the current instance.
     */
    public static void search(String query) {
        if (instance != null) {
            instance.performSearch(query);
        }
    }

    public static void dispatchKey(int key) {
        if (instance != null) {
            // Return home
            instance.returnHomeOnKey(key);
        }
    }

    /**
     * Index 0 clears the track list and shows the search box. Any other index maps to
     * genreCodes[index - 1], e.g. tab 3 searches genreCodes[2]; the size check is made against
     * genreNames, so the two arrays are expected to be the same length. Both branches call
     * hidePlayer first so an open player is removed before the list changes. Re-setting the track
     * adapter undoes a switch to suggestions.
     */
    private void selectTab(int index) {
        if (index == 0) {
            hidePlayer();
            adapter.clearTracks();
            adapter.notifyDataSetChanged();
            searchView.setVisibility(View.VISIBLE);
        } else {
            hidePlayer();
            rvTracks.setAdapter(adapter);
            if (index - 1 < genreNames.size()) {
                adapter.searchTracks(genreCodes.get(index - 1));
            }
            searchView.setVisibility(View.GONE);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music, container, false);
        ButterKnife.bind(this, v);
        // Publishing the instance here, after ButterKnife.bind, means static callers only reach a
        // fragment whose views are already bound.
        instance = this;
        adapter = new TrackAdapter(getActivity());
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTracks.setLayoutManager(lm);
        rvTracks.setAdapter(adapter);
        adapter.setAnchorView(loadingProgressBar);
        adapter.setListener(this);
        suggestionAdapter = new SuggestionAdapter(getActivity());

        // Parallel resource arrays: the name at index i labels the tab whose search uses the code
        // at the same index.
        genreNames = Arrays.asList(getResources().getStringArray(R.array.genre_names));
        genreCodes = Arrays.asList(getResources().getStringArray(R.array.genre_codes));

        // Must come after both arrays are loaded because it builds the tab labels from genreNames
        // and selects a genre tab at once.
        setupTabs();

        // Expands the SearchView and then drops its focus, so the keyboard from the focus listener
        // below does not open when the screen first appears.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        searchView.setFocusable(true);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
        });
        return v;
    }

    @Override
    public void onTrackSelected(Track track) {
        FragmentMusicPlayer fmp = new FragmentMusicPlayer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music_track", track);
        fmp.setArguments(bundle);
        rvTracks.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().add(R.id.layout_container, fmp, FragmentMusicPlayer.TAG).commit();
    }

    private void returnHomeOnKey(int key) {
        if (key == KeyEvent.KEYCODE_BACK) {
            MainActivity.selectTab(0);
        }
    }

    /**
     * Looks up the player by its TAG, so it removes the one added by onTrackSelected if present;
     * the list is made visible in either case.
     */
    public void hidePlayer() {
        Fragment playerFragment = getChildFragmentManager().findFragmentByTag(FragmentMusicPlayer.TAG);
        if (playerFragment != null) {
            getChildFragmentManager().beginTransaction().remove(playerFragment).commit();
        }
        rvTracks.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is raised before setQuery because setQuery still fires onQueryTextChange; the
     * listener then returns without requesting suggestions. The adapter is reset first because
     * typing may have replaced it with the suggestion adapter.
     */
    public void performSearch(String query) {
        suppressQueryChange = true;
        rvTracks.setAdapter(adapter);
        adapter.searchByUser(query);
        searchView.setQuery(query, false);
        adapter.loadMoreTracks(new Runnable() {
            @Override
            public void run() {
                suppressQueryChange = false;
            }
        });
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Queries shorter than three characters return false, leaving the submit to the
            // SearchView's default handling and not searching.
            if (query.length() < 3) {
                return false;
            } else {
                search(query);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            if (suppressQueryChange) {
                return true;
            }
            try {
                // The query is URL-encoded as UTF-8, so spaces and symbols in user text become
                // valid URL parameters.
                String searchUrl = "http://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q="
                        + URLEncoder.encode(query, "UTF-8");
                HttpClient.getInstance().get(searchUrl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String suggestions = new String(responseBody);
                        suggestions = TextUtil.cleanResponse(suggestions);
                        // skip the echoed query and keep the contents of the suggestion array
                        int startIndex = suggestions.indexOf("[", 1);
                        // The final two characters are cut off after the inner array's opening
                        // bracket. For example, for cleaned text ["abc",["abc x","abc y"]], the
                        // second "[" is at index 7, so substring(8, length - 2) leaves "abc
                        // x","abc y", which the comma split below turns into two entries.
                        suggestions = suggestions.substring(startIndex + 1, suggestions.length() - 2);
                        suggestions = TextUtil.unescape(suggestions);
                        ArrayList<String> suggestionsList = new ArrayList<>(Arrays.asList(suggestions.split(",")));
                        suggestionAdapter.setSuggestions(TextUtil.cleanList(suggestionsList));
                        // Replaces the track adapter in the list; selectTab and performSearch put
                        // the track adapter back.
                        rvTracks.setAdapter(suggestionAdapter);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed suggestion request only shows a network message and leaves the
                        // current list unchanged.
                        AppHelper.checkNetworkOrToast();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference stops search and dispatchKey from reaching a fragment
        // whose views are gone.
        instance = null;
    }
}
