/*
 * Shows a single-column list of episodes passed in through the fragment's arguments, with a
 * one-entry tab bar whose only entry goes back. onCreateView inflates and binds the views, fills a
 * LastEpisodeAdapter, wires its click listener to openEpisode and then builds the tabs. A clicked
 * episode is packed into a bundle for a FragmentWatchSeries, which MainActivity shows after
 * detaching this fragment.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.LastEpisodeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentWatchedSeries extends BaseFragment {

    public static final String TAG = FragmentWatchedSeries.class.getSimpleName();

    /**
     * Filled by the generated view binder during ButterKnife.bind in onCreateView and set to null
     * again by its unbind.
     */
    @Bind(R.id.rv_favourite_series)
    RecyclerView rvFavouriteSeries;

    @Bind(R.id.movies_menu)
    SlidingTabLayout moviesMenu;

    private LastEpisodeAdapter adapter;


    /**
     * Passes both the episode and its seriesStream to the playback fragment, detaches this
     * fragment by TAG and then shows the new one; any exception along the way is only printed.
     */
    private void openEpisode(Episode episode) {
        try {
            FragmentWatchSeries fragmentWatchSeries = new FragmentWatchSeries();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_episode", episode);
            bundle.putSerializable("param_series_stream", episode.seriesStream);
            fragmentWatchSeries.setArguments(bundle);
            MainActivity.getInstance().detachFragment(TAG);
            MainActivity.getInstance().showOrAddFragment(fragmentWatchSeries, FragmentWatchSeries.TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only index 0 exists, because setupTabs builds a single back tab; any other index falls
     * through the switch and does nothing.
     */
    private void handleTab(int index) {
        switch (index) {
            case 0:
                // назад
                MainActivity a = (MainActivity) getActivity();
                if (a != null)
                    a.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourite_movies, container, false);
        ButterKnife.bind(this, v);

        adapter = new LastEpisodeAdapter(MainActivity.getInstance());
        adapter.setOnEpisodeClickListener(new LastEpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(int pos) {
                // pos indexes the adapter's episode list, so the lookup reads whatever list the
                // adapter holds when the click happens.
                Episode episode = adapter.getEpisodes().get(pos);
                openEpisode(episode);
            }
        });

        // The list is read under the "param_series_stream" key and cast to ArrayList, so the
        // caller must store an ArrayList of Episode there; with no arguments set, this line
        // throws.
        ArrayList<Episode> episodes = (ArrayList<Episode>) getArguments().getSerializable("param_series_stream");
        adapter.setEpisodes(episodes);

        // One span in a vertical grid gives a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rvFavouriteSeries.setLayoutManager(layoutManager);
        rvFavouriteSeries.setAdapter(adapter);

        // Runs after ButterKnife.bind, because setupTabs uses the bound moviesMenu.
        setupTabs();
        return v;
    }

    public void setupTabs() {
        moviesMenu.setDistributeEvenly(false);
        moviesMenu.setCustomTabView(R.layout.custom_tab);

        //Set the items in TabView
        List<Integer> items = Arrays.asList(
                R.string.tab_back

        );
        List<String> menuItems = new ArrayList<>();

        for (Integer id : items)
            menuItems.add(getString(id));

        moviesMenu.setStrTabNames(menuItems);

        moviesMenu.populateTabs();

        moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int index) {
                handleTab(index);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
