/*
 * Shows one movie from a list passed in the arguments, with tabs that step through the list, go
 * back, save the movie as a favourite, or swap the child view among trailer/info, player, subtitle
 * player and YouTube trailer fragments. onCreateView reads the index and list, puts the movie's
 * icon on MainActivity's background image, and builds the child fragments before the tabs. movie
 * is kept equal to movieList.get(movieIndex) as the previous and next tabs wrap around the list
 * and push the new movie to the child fragment classes through their static methods.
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
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.util.ToastUtil;
import iptv.royalone.atlas.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentWatches extends BaseFragment {

    public static final String TAG = FragmentWatches.class.getSimpleName();

    @Bind(R.id.movies_menu)
    SlidingTabLayout moviesMenu;

    /**
     * Kept equal to movieList.get(movieIndex) by onCreateView, showPreviousMovie and
     * showNextMovie.
     */
    public MovieStream movie;
    public int movieIndex;
    public List<MovieStream> movieList = new ArrayList<>();

    private FragmentWatchTrailer trailerFragment;
    private FragmentWatchMovie movieFragment;
    private FragmentWatchMovieWithSubtitle subtitleFragment;

    /**
     * Stores the current movie through the application database's addFavouriteMovie.
     */
    private void addToWatchList() {
        BaseApplication.getDatabase().addFavouriteMovie(movie);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watch, container, false);
        ButterKnife.bind(this, v);

        // A failure while reading the arguments or loading the icon is only printed, so
        // createFragments and setupTabs still run with whatever movie holds at that point.
        try {
            movieIndex = getArguments().getInt("movie_index");
            movieList = (List<MovieStream>) getArguments().getSerializable("movie_list");
            movie = movieList.get(movieIndex);
            MainActivity.getInstance().imgMovieBackground.setVisibility(View.VISIBLE);
            BaseApplication.getPicasso().load(movie.stream_icon)
                    .into(MainActivity.getInstance().imgMovieBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.createFragments();
        this.setupTabs();

        Logger.log("FragmentWatches onCreateView");
        return v;
    }

    /**
     * replace puts the fragment into fragment_container through the child fragment manager, so
     * only one child is shown there at a time, tagged with name.
     */
    public void showFragment(Fragment fragment, String name) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, name);
        transaction.commit();
    }

    /**
     * All three fragments get the same Bundle and read the current movie under the "movie" key;
     * showPreviousMovie and showNextMovie update them through static methods rather than calling
     * this again.
     */
    public void createFragments() {
        movieFragment = new FragmentWatchMovie();
        Bundle bundle = new Bundle();
        bundle.putSerializable("movie", movie);
        movieFragment.setArguments(bundle);


        trailerFragment = new FragmentWatchTrailer();
        trailerFragment.setArguments(bundle);

        subtitleFragment = new FragmentWatchMovieWithSubtitle();
        subtitleFragment.setArguments(bundle);

    }

    public void setupTabs()
    {
        moviesMenu.setDistributeEvenly(false);
        moviesMenu.setCustomTabView(R.layout.custom_tab);

        //Set the items in TabView
        List<Integer> items = Arrays.asList(
                R.string.tab_previous, R.string.tab_back, R.string.tab_add_to_watch_list,
                R.string.movie_info, R.string.tab_watch_now, R.string.tab_external_source, R.string.tab_next,
                R.string.tab_watch_trailer
        );
        List<String> menuItems = new ArrayList<>();

        for (Integer id : items)
            menuItems.add(getString(id));

        moviesMenu.setStrTabNames(menuItems);

        moviesMenu.populateTabs();

        moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int index) {
                onTabClicked(index);
            }
        });

        // Clears focus from MainActivity's tab layout and selects index 3, the info tab, on this
        // fragment's own tab bar.
        MainActivity.getInstance().layoutTab.clearFocus();
        moviesMenu.selectTab(3);
    }

    /**
     * Steps back one place and wraps around: with five movies, index 0 becomes -1, fails the check
     * and is set to 4, the last movie. The list must not be empty, because get is called in both
     * branches.
     */
    public void showPreviousMovie()
    {
        movieIndex--;

        // Subtitles are cleared before the new movie is pushed to the trailer, movie and subtitle
        // fragments.
        SubtitleUtil.clear();

        if (movieIndex >= 0) {
            movie = movieList.get(movieIndex);

            FragmentWatchTrailer.updateStream(movie);
            FragmentWatchMovie.launch(movie);
            FragmentWatchMovieWithSubtitle.play(movie);

        } else {
            movieIndex = movieList.size() - 1;
            movie = movieList.get(movieIndex);

            FragmentWatchTrailer.updateStream(movie);
            FragmentWatchMovie.launch(movie);
            FragmentWatchMovieWithSubtitle.play(movie);


        }
        // Any exception while loading the new icon into the background image is ignored, so the
        // movie switch still stands.
        try {
            BaseApplication.getPicasso().load(movie.stream_icon)
                    .into(MainActivity.getInstance().imgMovieBackground);
        } catch (Exception e) {
        }
    }

    /**
     * Steps forward and wraps around: with five movies, index 4 becomes 5, which is not below size
     * 5, so it resets to 0.
     */
    public void showNextMovie()
    {
        movieIndex++;

        SubtitleUtil.clear();

        if (movieIndex < movieList.size()) {
            movie = movieList.get(movieIndex);
            FragmentWatchTrailer.updateStream(movie);

            FragmentWatchMovie.launch(movie);
            FragmentWatchMovieWithSubtitle.play(movie);
        } else { // следующий в начале списка
            movieIndex = 0;
            movie = movieList.get(movieIndex);

            FragmentWatchTrailer.updateStream(movie);
            FragmentWatchMovie.launch(movie);
            FragmentWatchMovieWithSubtitle.play(movie);
        }
        try {
            BaseApplication.getPicasso().load(movie.stream_icon)
                    .into(MainActivity.getInstance().imgMovieBackground);
        } catch (Exception e) {
        }
    }

    public void onTabClicked(int index) {
        Logger.log("chooseTAB");
        switch (index) {
            case 0: // Предыдущий
               showPreviousMovie();
               showFragment(trailerFragment, FragmentWatchTrailer.TAG);

                break;

            case 1: // Назад
                MainActivity a = (MainActivity) getActivity();
                if (a != null)
                    a.onBackPressed();
                break;

            case 2: // В список просмотра
                addToWatchList();
                break;


            case 3: // Инфо
                showFragment(trailerFragment, FragmentWatchTrailer.TAG);
                break;

            case 4: // Смотреть фильм
                showFragment(movieFragment, FragmentWatchMovie.TAG);
                break;

            // Index 5 carries the external source label and shows the subtitle player.
            case 5: // Смотреть фильм c субтитрами
                showFragment(subtitleFragment, FragmentWatchMovieWithSubtitle.TAG);
                break;

            case 6:
                showNextMovie();
                showFragment(trailerFragment, FragmentWatchTrailer.TAG);
                break;

            case 7: // Смотреть Трейлер
                // Видео с Ютуба
                FragmentYoutubePlayer youtubePlayer  = new FragmentYoutubePlayer();

                // A missing or empty YouTube trailer id shows a toast and returns before any child
                // fragment is replaced.
                if (trailerFragment.movieInfo == null || trailerFragment.movieInfo.youtube_trailer == null) {
                    ToastUtil.showToast(R.string.no_movie_trailer);
                    return;
                }

                if (trailerFragment.movieInfo.youtube_trailer.equals("")) {
                    ToastUtil.showToast(R.string.no_movie_trailer);
                    return;
                }
                Logger.log("Youtube ID", trailerFragment.movieInfo.youtube_trailer);

                // The player receives the trailer id, the stream name as its title and the plot as
                // its description, all in one serialized YouTubeVideo.
                YouTubeVideo video = new YouTubeVideo();
                video.id = trailerFragment.movieInfo.youtube_trailer;
                video.title = trailerFragment.getStream().name;
                video.description = trailerFragment.movieInfo.plot;

                Bundle bundle = new Bundle();
                bundle.putSerializable("youtube_video", video);
                youtubePlayer.setArguments(bundle);

                showFragment(youtubePlayer, FragmentYoutubePlayer.TAG);
                break;
        }
    }



    /**
     * Uses GONE rather than INVISIBLE, so the hidden tab bar also gives up its space in the
     * layout.
     */
    public void setTabsVisible(boolean show) {
        if (show) {
            moviesMenu.setVisibility(View.VISIBLE);
        } else {
            moviesMenu.setVisibility(View.GONE);
        }
    }
    /**
     * Undoes what onCreateView changed by hiding MainActivity's background image, and shows
     * MainActivity's tab layout again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.getInstance().imgMovieBackground.setVisibility(View.GONE);
        MainActivity.setTabLayoutVisible(true);
    }

}
