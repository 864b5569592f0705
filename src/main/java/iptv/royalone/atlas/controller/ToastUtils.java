package iptv.royalone.atlas.controller;

import android.view.View;

import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.view.adapter.TrackAdapter;

import java.util.List;

/**
 * Loads the next page of tracks off the main thread and appends it to the adapter; the track
 * twin of YouTubePageTask.
 */
public class ToastUtils extends ThreadPoolTask<Void, Void, List<Track>> {

    private TrackPager pager;
    private TrackAdapter adapter;
    private View progressView = null;
    private Runnable onDone;

    public ToastUtils(TrackPager pager, TrackAdapter adapter, View progressView) {
        this.pager = pager;
        this.adapter = adapter;
        this.progressView = progressView;
    }

    /**
     * Fresh-search form: it resets the pager and clears the adapter at construction, and runs
     * onDone after results are added.
     */
    public ToastUtils(TrackPager pager, TrackAdapter adapter, Runnable onDone) {
        this.pager = pager;
        this.adapter = adapter;
        this.onDone = onDone;
        this.pager.reset();
        this.adapter.clearTracks();
    }

    public void run() {
        executeOnPool();
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<Track> doInBackground(Void... params) {
        if (!this.isCancelled()) {
            return pager.fetchNextTracks();
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Track> tracks) {
        adapter.addTracks(tracks);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
