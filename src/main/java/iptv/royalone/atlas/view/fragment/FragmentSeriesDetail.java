/*
 * Shows one series from a list passed in the fragment's arguments, with a row of tabs. The tabs
 * step to the previous or next series, go back, add the series to favourites, or fill the child
 * container with an info page, a seasons page or an optional trailer player. onCreateView reads
 * the index and the list, builds both child fragments around the current series, then fills the
 * tabs. currentIndex and currentSeries are shared state. The step methods move the index with
 * wraparound and push the new series to the info page and the series view through their static
 * methods. The activity's background image follows the series looked up by category id.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FragmentSeriesDetail extends BaseFragment {
    public static final String TAG = FragmentWatches.class.getSimpleName();
    @Bind(R.id.movies_menu)
    SlidingTabLayout seriesMenu;
    /**
     * Index into seriesList of the shown series. The step methods keep it between 0 and size-1 by
     * wrapping.
     */
    public int currentIndex;
    public List<SeriesStream> seriesList = new ArrayList<>();
    public SeriesStream currentSeries;
    private FragmentSeasons seasonsFragment;
    private FragmentSeriesInfo infoFragment;

    /**
     * Stores the shown series as a favourite in the app database; tab 2 calls it.
     */
    private void addToWatchList() {
        BaseApplication.getDatabase().addFavouriteSeries(currentSeries);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch, container, false);
        ButterKnife.bind(this, view);
        // Both arguments are put there by the fragment that opens this one. If reading them fails,
        // the error is only printed and currentSeries stays null, but setupTabs still reads
        // seriesList at currentIndex.
        try {
            this.currentIndex = getArguments().getInt("movie_index");
            this.seriesList = (List<SeriesStream>) getArguments().getSerializable("movie_list");
            this.currentSeries = this.seriesList.get(this.currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The child fragments must exist before setupTabs, because tab clicks show them.
        setupChildFragments();
        setupTabs();
        return view;
    }

    /**
     * Replaces whatever fills fragment_container inside this fragment. The fragment manager
     * applies the commit later, not at once.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.commit();
    }

    /**
     * Both children get the same Bundle, holding the series as it is now under "movie". The step
     * methods do not rebuild them; the info page reads currentSeries from this parent instead.
     */
    public void setupChildFragments() {
        this.seasonsFragment = new FragmentSeasons();
        Bundle bundle = new Bundle();
        bundle.putSerializable("movie", this.currentSeries);
        this.seasonsFragment.setArguments(bundle);
        this.infoFragment = new FragmentSeriesInfo();
        this.infoFragment.setArguments(bundle);
    }

    public void setupTabs() {
        seriesMenu.setDistributeEvenly(false);
        seriesMenu.setCustomTabView(R.layout.custom_tab);
        // This order fixes the positions onTabClicked switches on: 0 previous, 1 back, 2 watch
        // list, 3 info, 4 watch now (seasons), 5 next.
        List tabNameIds = Arrays.asList(R.string.tab_previous,  R.string.tab_back, R.string.tab_add_to_watch_list, R.string.movie_info, R.string.tab_watch_now, R.string.tab_next);
        ArrayList tabNames = new ArrayList();
        Iterator iterator = tabNameIds.iterator();
        while (iterator.hasNext())
            tabNames.add(getString(((Integer) iterator.next()).intValue()));
        this.currentSeries = this.seriesList.get(this.currentIndex);
        // The cover and trailer come from the series the database returns for this category id,
        // not from currentSeries itself.
        SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(this.currentSeries.category_id);
        // onDestroyView() hides this image again.
        MainActivity.getInstance().imgMovieBackground.setVisibility(View.VISIBLE);
        BaseApplication.getPicasso().load(stream.cover).into(MainActivity.getInstance().imgMovieBackground);
        try {
            // The trailer tab becomes position 6 only when that series has a non-empty trailer id.
            // Otherwise there are six tabs and case 6 cannot be reached.
            if ((stream.youtube_trailer != null) && (!stream.youtube_trailer.equals("")))
                tabNames.add(getString(R.string.tab_watch_trailer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.seriesMenu.setStrTabNames(tabNames);
        this.seriesMenu.populateTabs();
        this.seriesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                FragmentSeriesDetail.this.onTabClicked(position);
            }
        });
        MainActivity.getInstance().layoutTab.clearFocus();
        // Position 3 is the info tab.
        this.seriesMenu.selectTab(3);
        this.seriesMenu.setVisibility(View.VISIBLE);
    }

    // Positions follow the order of the tab names built in setupTabs()
    public void onTabClicked(int position) {
        // Only the trailer case fills this bundle.
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                previousSeries(false);
                break;
            case 1: {
                // getActivity returns null once the fragment is detached, so back is pressed only
                // while an activity is attached.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 2:
                addToWatchList();
                break;
            case 3:
                showFragment(this.infoFragment, FragmentSeriesInfo.TAG);
                break;
            case 4:
                showFragment(this.seasonsFragment, FragmentSeasons.TAG);
                break;
            case 5:
                nextSeries(false);
                break;
            case 6: {
                FragmentYoutubePlayer youtubePlayer = new FragmentYoutubePlayer();
                this.currentSeries = this.seriesList.get(this.currentIndex);
                YouTubeVideo video = new YouTubeVideo();
                // The tab was added from the series found by category id, so the trailer comes from it.
                SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(this.currentSeries.category_id);
                // With no trailer found, the click does nothing and the container keeps its
                // current page.
                if ((stream == null) || (stream.youtube_trailer == null) || stream.youtube_trailer.equals(""))
                    break;
                video.id = stream.youtube_trailer;
                video.title = this.currentSeries.name;
                video.description = this.currentSeries.plot;
                bundle.putSerializable("youtube_video", video);
                youtubePlayer.setArguments(bundle);
                showFragment(youtubePlayer, FragmentYoutubePlayer.TAG);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Moves one series back, wrapping from the first to the last: with five series and index 0,
     * the index goes to -1 and then to 4. currentSeries is set before
     * FragmentSeriesInfo.updateSeries because that page reads it from this parent. When
     * keepCurrentFragment is false, the info page is put back in the container first. Errors such
     * as a null database result are printed, and the index stays moved.
     */
    public void previousSeries(boolean keepCurrentFragment) {
        this.currentIndex = (-1 + this.currentIndex);
        SubtitleUtil.clear();
        if (!keepCurrentFragment)
            showFragment(this.infoFragment, FragmentSeriesInfo.TAG);
        try {
            if (this.currentIndex >= 0) {
                this.currentSeries = this.seriesList.get(this.currentIndex);
                SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(this.currentSeries.category_id);
                FragmentSeriesInfo.updateSeries(this.currentSeries);
                FragmentWatchSeries.showSeries(stream);
                BaseApplication.getPicasso().load(stream.cover).into(MainActivity.getInstance().imgMovieBackground);
                return;
            }
            this.currentIndex = (-1 + this.seriesList.size());
            this.currentSeries = this.seriesList.get(this.currentIndex);
            FragmentSeriesInfo.updateSeries(this.currentSeries);
            SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(this.currentSeries.category_id);
            FragmentWatchSeries.showSeries(stream);
            BaseApplication.getPicasso().load(stream.cover).into(MainActivity.getInstance().imgMovieBackground);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one series forward, wrapping from the last to the first: with five series and index 4,
     * the index goes to 5, fails the size check and becomes 0. The same ordering as previousSeries
     * applies. Nothing here catches an exception, and the wrap needs a non-empty list.
     */
    public void nextSeries(boolean keepCurrentFragment) {
        this.currentIndex = (1 + this.currentIndex);
        if (!keepCurrentFragment)
            showFragment(this.infoFragment, FragmentSeriesInfo.TAG);
        SubtitleUtil.clear();
        if (this.currentIndex < this.seriesList.size()) {
            this.currentSeries = this.seriesList.get(this.currentIndex);
            FragmentSeriesInfo.updateSeries(this.currentSeries);
            SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(this.currentSeries.category_id);
            BaseApplication.getPicasso().load(stream.cover).into(MainActivity.getInstance().imgMovieBackground);
            FragmentWatchSeries.showSeries(stream);
            return;
        }
        this.currentIndex = 0;
        this.currentSeries = this.seriesList.get(this.currentIndex);
        FragmentSeriesInfo.updateSeries(this.currentSeries);
        SeriesStream stream = BaseApplication.getDatabase().getSeriesByCategory(this.currentSeries.category_id);
        BaseApplication.getPicasso().load(stream.cover).into(MainActivity.getInstance().imgMovieBackground);
        FragmentWatchSeries.showSeries(stream);
    }

    /**
     * Undoes what setupTabs changed on the activity, and also shows the activity's main tab layout
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.getInstance().imgMovieBackground.setVisibility(View.GONE);
        MainActivity.setTabLayoutVisible(true);
    }
}
