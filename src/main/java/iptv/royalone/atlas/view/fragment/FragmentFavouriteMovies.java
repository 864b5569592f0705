/*
 * Shows the favourite movies in a two-row horizontal grid, with a menu whose only tab is a back
 * tab. The movies are read from the database once, in onCreateView, so changes appear only when
 * the view is recreated. Clicking a movie opens FragmentWatches with its index and the full list,
 * and detaches this fragment by tag.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.MoviesAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentFavouriteMovies extends BaseFragment {
    public static final String TAG = FragmentFavouriteMovies.class.getSimpleName();

    @Bind(R.id.rv_favourite_series)
    RecyclerView rvFavouriteSeries;
    @Bind(R.id.movies_menu)
    SlidingTabLayout moviesMenu;
    private MoviesAdapter moviesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourite_movies, container, false);
        ButterKnife.bind(this, view);

        moviesAdapter = new MoviesAdapter(getActivity());
        // With HORIZONTAL orientation the span count of 2 sets the number of rows, so items fill
        // two rows and scroll sideways.
        rvFavouriteSeries.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));

        ArrayList<MovieStream> movies = BaseApplication.getDatabase().getAllFavouriteMovies();
        moviesAdapter.setMovies(movies);

        rvFavouriteSeries.setAdapter(moviesAdapter);

        moviesAdapter.setListener(new MoviesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    FragmentWatches fragmentWatches = new FragmentWatches();
                    Bundle bundle = new Bundle();
                    bundle.putInt("movie_index", position);
                    // The cast assumes getMovies returns a Serializable list. Any exception while
                    // opening the next fragment is caught and ignored.
                    bundle.putSerializable("movie_list", (Serializable) moviesAdapter.getMovies());

                    fragmentWatches.setArguments(bundle);
                    MainActivity.getInstance().detachFragment(FragmentFavouriteMovies.TAG);
                    MainActivity.getInstance().showOrAddFragment(fragmentWatches, FragmentWatches.TAG);
                } catch (Exception ex) {
                }

            }
        });

        setUpMenu();

        return view;
    }

    public void setUpMenu() {
        // The tab list holds one entry, so the only tab the menu builds is at index 0.
        List<Integer> tabIds = Arrays.asList(R.string.tab_back);
        moviesMenu.setDistributeEvenly(false);
        moviesMenu.setCustomTabView(R.layout.custom_tab);

        List<String> strTabNames = new ArrayList<>();
        for (Integer tabId : tabIds) {
            strTabNames.add(getString(tabId));
        }

        moviesMenu.setStrTabNames(strTabNames);
        moviesMenu.populateTabs();

        moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                handleTabClick(position);
            }
        });

    }

    private void handleTabClick(int position) {
        // Position 0, the back tab, calls the activity's onBackPressed, and other positions do
        // nothing. If the fragment is detached, getActivity returns null and the call is skipped.
        switch (position) {
            case 0: {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                }
                break;
            }
        }
    }
}
