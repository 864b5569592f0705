/*
 * Lists the movies the app database records as watched, in a horizontal grid, under a strip
 * holding a single back tab. Tapping a movie detaches this fragment and shows a FragmentWatches,
 * passing it the tapped index and the whole list. Tapping the tab at position 0 triggers the
 * activity's back handling.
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

public class FragmentWatchedMovies extends BaseFragment {
  @Bind(R.id.rv_favourite_series)
  RecyclerView rvFavouriteSeries;

  @Bind(R.id.movies_menu)
  SlidingTabLayout moviesMenu;

  public static final String TAG = FragmentWatchedMovies.class.getSimpleName();

  private MoviesAdapter adapter;
  /**
   * Only position 0 exists, because setupTabs adds one tab; any other position is ignored.
   */
  private void handleTabSelected(int position) {
    switch (position) {
      case 0:
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
          mainActivity.onBackPressed();
        }
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_favourite_movies, container, false);
    ButterKnife.bind(this, view);

    adapter = new MoviesAdapter(getActivity());
    // Two spans in horizontal orientation give two rows that scroll sideways.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2,  GridLayoutManager.HORIZONTAL, false);
    rvFavouriteSeries.setLayoutManager(gridLayoutManager);
    rvFavouriteSeries.setAdapter(adapter);

    // Read once each time the view is created, so movies watched later appear only after the view
    // is rebuilt.
    ArrayList<MovieStream> movies = BaseApplication.getDatabase().getAllWatchedMovies();


    adapter.setMovies(movies);
    adapter.notifyDataSetChanged();

    adapter.setListener(new MoviesAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        try {
          MainActivity mainActivity = (MainActivity) getActivity();
          FragmentWatches fragmentWatches = new FragmentWatches();
          Bundle bundle = new Bundle();
          bundle.putInt("movie_index", position);
          // The full adapter list is passed, so the index above points into it; the list is cast
          // to Serializable to go in the bundle.
          bundle.putSerializable ("movie_list", (Serializable) adapter.getMovies());
          fragmentWatches.setArguments(bundle);
          // This fragment is detached before the new one is shown. Any exception in this block,
          // such as a null activity, is swallowed, and the tap then does nothing.
          mainActivity.detachFragment(FragmentWatchedMovies.TAG);
          mainActivity.showOrAddFragment(fragmentWatches, FragmentWatches.TAG);
        } catch (Exception e){

        }
      }
    });

    setupTabs();
    return view;
  }

  public void setupTabs() {
    moviesMenu.setDistributeEvenly(false);
    moviesMenu.setCustomTabView(R.layout.custom_tab);

    // Holds one name, so its index 0 matches the back case in handleTabSelected.
    List<Integer> nameIds = Arrays.asList(
        R.string.tab_back);

    List<String> strTabNames = new ArrayList<>();

    for (int nameId:nameIds)
      strTabNames.add(getString(nameId));

    moviesMenu.setStrTabNames(strTabNames);
    // The names and the custom tab view must be set before populateTabs builds the tabs.
    moviesMenu.populateTabs();
    moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
      @Override
      public void onItemClicked(int position) {
        handleTabSelected(position);
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
