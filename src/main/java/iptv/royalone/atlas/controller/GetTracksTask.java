package iptv.royalone.atlas.controller;

import android.support.annotation.NonNull;
import android.view.View;

import iptv.royalone.atlas.design.LoadingProgressBar;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.view.adapter.TrackAdapter;

import java.util.List;

/**
 * Get next tracks for the given genre or search query. <br />
 * Calls {@link GetTracks#getNextTracks()} <br />
 */
public class GetTracksTask extends AsyncTaskParallel<Void, Void, List<Track>> {
    private static final String TAG = GetTracksTask.class.getSimpleName();
    @NonNull
    private TrackAdapter trackAdapter;
    @NonNull
    private GetTracks getTracks;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    /**
     * @param GetTracks       Gets subset of tracks. Need to be initialized before passing in (Eg. genre, SearchQuery)
     * @param topVideoAdapter A reference to the adapter that lists the tracks. Will automatically append the tracks once fetched.
     * @param progressBar     The progressbar that shows when loading tracks. Will be hidden once the tracks have been added to the {@link TrackAdapter}.
     */
    public GetTracksTask(@NonNull GetTracks GetTracks,
                         @NonNull final TrackAdapter topVideoAdapter,
                         @NonNull final View progressBar) {
        this.getTracks = GetTracks;
        this.trackAdapter = topVideoAdapter;
        this.progressBar = progressBar;
    }


    /**
     * @param GetTracks       Gets subset of tracks. Need to be initialized before passing in (Eg. genre, SearchQuery)
     * @param topVideoAdapter A reference to the adapter that lists the tracks. Will automatically append the tracks once fetched.
     * @param onFinished      The runnable to run once the tracks have been fetched and appended to the adapter.
     */
    public GetTracksTask(@NonNull GetTracks GetTracks,
                         @NonNull final TrackAdapter topVideoAdapter,
                         final Runnable onFinished
    ) {
        this.getTracks = GetTracks;
        this.trackAdapter = topVideoAdapter;
        // progressBar stays null here, so onPostExecute hides the shared LoadingProgressBar.
        skipProgressBar = true;
        this.onFinished = onFinished;

        //reset values
        this.getTracks.reset();
        trackAdapter.clearList();
    }

    @Override
    protected void onPreExecute() {
        // Uses the given view when there is one, otherwise the shared LoadingProgressBar.
        if (!skipProgressBar) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            else
                LoadingProgressBar.get().show();
        }
    }

    @Override
    protected List<Track> doInBackground(Void... params) {
        List<Track> tracksList = null;
        // Any exception from the fetch is printed and null is returned. The adapter then receives
        // null instead of a list.
        try {
            // If cancelled before starting, no request is made. AsyncTask calls onCancelled rather
            // than onPostExecute.
            if (!isCancelled()) {
                tracksList = getTracks.getNextTracks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tracksList;
    }

    @Override
    protected void onPostExecute(final List<Track> tracksList) {
        trackAdapter.appendList(tracksList);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
        // Runs only after the tracks are appended and the progress indicator is hidden.
        if (onFinished != null)
            onFinished.run();
    }

    @Override
    protected void onCancelled() {
        // Hides the progressBar view given to the constructor, otherwise the shared bar.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }

}
