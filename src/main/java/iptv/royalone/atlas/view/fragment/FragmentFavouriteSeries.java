/*
 * Shows the favourites held in the app database as a horizontal two-row grid, above a tab strip
 * whose only tab steps back. onCreateView inflates the layout, binds the views, fills a
 * MoviesAdapter from BaseApplication's database and wires item clicks, then builds the tab strip
 * in setupTabs. A tap on an item hands the adapter's whole list and the tapped index to a new
 * FragmentWatches. It then detaches this fragment by TAG and shows the new one through the
 * MainActivity singleton.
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

public class FragmentFavouriteSeries extends BaseFragment {

    /**
     * The simple class name keys this fragment when MainActivity detaches it before showing the
     * watch screen.
     */
    public static final String TAG = FragmentFavouriteSeries.class.getSimpleName();

    @Bind(R.id.rv_favourite_series)
    RecyclerView rvFavouriteSeries;
    private MoviesAdapter moviesAdapter;
    @Bind(R.id.movies_menu)
    SlidingTabLayout moviesMenu;

    /**
     * Only tab 0 is ever created, and it acts as the back button through the host activity; any
     * other index does nothing.
     */
    private void onTabSelected(int position) {
        switch (position) {
            case 0:
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null)
                    mainActivity.onBackPressed();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favourite_movies, container, false);
        ButterKnife.bind(this, root);

        moviesAdapter = new MoviesAdapter(getActivity());

        // Two rows laid out horizontally, so items fill columns of two from left to right.
        rvFavouriteSeries.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        ArrayList<MovieStream> moviesFavourite = BaseApplication.getDatabase().getAllFavouriteMovies();
        moviesAdapter.setMovies(moviesFavourite);
        rvFavouriteSeries.setAdapter(moviesAdapter);
        moviesAdapter.setListener(new MoviesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    FragmentWatches fragmentWatches = new FragmentWatches();
                    Bundle args = new Bundle();
                    args.putInt("movie_index", position);
                    // The cast requires the adapter's list to be Serializable; an exception here
                    // or in the fragment swap below is caught and ignored, so the tap then has no
                    // effect.
                    args.putSerializable("movie_list", (Serializable) moviesAdapter.getMovies());
                    fragmentWatches.setArguments(args);
                    MainActivity.getInstance().detachFragment(TAG);
                    MainActivity.getInstance().showOrAddFragment(fragmentWatches, FragmentWatches.TAG);

                } catch (Exception ignored) {
                }
            }
        });
        setupTabs();

        return root;
    }

    public void setupTabs() {
        int[] strings = {R.string.tab_back};

        moviesMenu.setDistributeEvenly(false);
        moviesMenu.setCustomTabView(R.layout.custom_tab);
        // Arrays.asList of the single boxed id gives a one-element list, so exactly one tab name
        // is resolved from resources.
        List<Integer> listStrings = Arrays.asList(strings[0]);
        List<String> tabNames = new ArrayList<String>();
        for (int i : listStrings) {
            tabNames.add(getString(i));
        }
        moviesMenu.setStrTabNames(tabNames);
        moviesMenu.populateTabs();
        // Tab clicks are forwarded by index to onTabSelected.
        moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int index) {
                onTabSelected(index);

            }
        });

    }
}
