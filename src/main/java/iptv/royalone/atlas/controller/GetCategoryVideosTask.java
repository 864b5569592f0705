/*
 * Loads one page from a GetCategoryVideos source in the background and appends it to a
 * YoutubeVideoAdapter. The first constructor adds to the existing list and shows a loading
 * indicator while running. The second starts over by resetting the source and clearing the
 * adapter, shows no indicator, and runs a callback when done.
 */
package iptv.royalone.atlas.controller;

import android.view.View;

import iptv.royalone.atlas.design.LoadingProgressBar;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.view.adapter.YoutubeVideoAdapter;

import java.util.List;

public class GetCategoryVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    private static final String TAG = GetCategoryVideosTask.class.getSimpleName();
    private GetCategoryVideos getCategoryVideos;
    private YoutubeVideoAdapter youtubeVideoAdapter;
    private View progressBar = null;
    private Runnable onFinished;
    /**
     * Set only by the callback constructor, so onPreExecute then shows nothing.
     */
    private boolean skipProgressBar = false;

    public GetCategoryVideosTask(GetCategoryVideos getCategoryVideos, YoutubeVideoAdapter topVideoAdapter, View progressBar) {
        this.getCategoryVideos = getCategoryVideos;
        this.youtubeVideoAdapter = topVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * progressBar stays null here, so onPostExecute and onCancelled hide the shared
     * LoadingProgressBar.
     */
    public GetCategoryVideosTask(GetCategoryVideos getCategoryVideos, YoutubeVideoAdapter topVideoAdapter, Runnable onFinished) {
        this.getCategoryVideos = getCategoryVideos;
        this.youtubeVideoAdapter = topVideoAdapter;
        skipProgressBar = true;

        this.onFinished = onFinished;

        // The reset and clear happen at construction, before execute, so the first page is fetched
        // again into an empty adapter.
        this.getCategoryVideos.reset();
        this.youtubeVideoAdapter.clearList();
    }

    @Override
    protected void onPreExecute() {
        if (!skipProgressBar) {
            // Without a view, the app-wide LoadingProgressBar is used.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                LoadingProgressBar.get().show();
            }
        }
    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... params) {
        List<YouTubeVideo> videoList = null;
        // Returns null without a request when already cancelled.
        if (!isCancelled()) {
            videoList = getCategoryVideos.getNextVideos();
        }
        return videoList;
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> videoList) {

        youtubeVideoAdapter.appendList(videoList);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        } else {
            LoadingProgressBar.get().hide();
        }

        // onFinished runs last, after the list is updated and the indicator hidden.
        if (onFinished != null)
            onFinished.run();
    }

    @Override
    protected void onCancelled() {
        // The same indicator that onPreExecute showed is hidden here.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        } else {
            LoadingProgressBar.get().hide();
        }
    }
}
