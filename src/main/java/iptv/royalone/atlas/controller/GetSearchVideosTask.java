package iptv.royalone.atlas.controller;

import android.support.annotation.NonNull;
import android.view.View;

import iptv.royalone.atlas.design.LoadingProgressBar;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.view.adapter.YoutubeVideoAdapter;

import java.util.List;

/**
 * Get next videos for the given search. <br />
 * Calls {@link GetSearchVideos#getNextVideos()} <br />
 */
public class GetSearchVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    /**
     * Progress handling differs by constructor: the progressBar form shows and hides that view,
     * while the onFinished form shows nothing at start.
     */
    private static final String TAG = GetSearchVideosTask.class.getSimpleName();
    @NonNull
    private YoutubeVideoAdapter youtubeVideoAdapter;
    @NonNull
    private GetSearchVideos GetSearchVideos;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    /**
     * @param GetSearchVideos Gets subset of videos. Need to be initialized before passing in
     * @param topVideoAdapter A reference to the adapter that lists the videos. Will automatically append the videos once fetched.
     * @param progressBar     The progressbar that shows when loading videos. Will be hidden once the videos have been added to the {@link YoutubeVideoAdapter}.
     */
    public GetSearchVideosTask(@NonNull GetSearchVideos GetSearchVideos,
                               @NonNull final YoutubeVideoAdapter topVideoAdapter,
                               @NonNull final View progressBar) {
        this.GetSearchVideos = GetSearchVideos;
        this.youtubeVideoAdapter = topVideoAdapter;
        this.progressBar = progressBar;
    }


    /**
     * @param GetSearchVideos Gets subset of videos. Need to be initialized before passing in
     * @param topVideoAdapter A reference to the adapter that lists the videos. Will automatically append the videos once fetched.
     * @param onFinished      The runnable to run once the videos have been fetched and appended to the adapter.
     */
    public GetSearchVideosTask(@NonNull GetSearchVideos GetSearchVideos,
                               @NonNull final YoutubeVideoAdapter topVideoAdapter,
                               final Runnable onFinished
    ) {
        // This form resets paging and empties the adapter at construction, so the task starts a
        // fresh search from the first page instead of appending.
        this.GetSearchVideos = GetSearchVideos;
        this.youtubeVideoAdapter = topVideoAdapter;
        // progressBar stays null here, so onPostExecute hides the shared LoadingProgressBar.
        skipProgressBar = true;
        this.onFinished = onFinished;

        //reset values
        this.GetSearchVideos.reset();
        youtubeVideoAdapter.clearList();
    }

    @Override
    protected void onPreExecute() {
        if (!skipProgressBar) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            else
                LoadingProgressBar.get().show();
        }
    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {
        List<YouTubeVideo> videosList = null;
        // If cancelled before starting, this returns null without fetching. AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (!isCancelled()) {
            videosList = GetSearchVideos.getNextVideos();
        }
        return videosList;
    }

    @Override
    protected void onPostExecute(final List<YouTubeVideo> videosList) {
        // The list goes to the adapter exactly as returned.
        youtubeVideoAdapter.appendList(videosList);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
        // Runs only after the list is appended and the progress indicator is hidden.
        if (onFinished != null)
            onFinished.run();
    }

    @Override
    protected void onCancelled() {
        LoadingProgressBar.get().hide();
    }

}
