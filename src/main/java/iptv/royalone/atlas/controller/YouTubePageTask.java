/*
 * Background task that fetches the next page of videos from a YouTubePager on the thread pool and
 * appends it to a YoutubeVideoAdapter on the UI thread. Unless silent, it shows a progress view
 * before loading, or the shared VisibilityController when no view is given. It hides that
 * indicator afterwards. The silent constructor also resets the pager and clears the adapter, so it
 * starts a fresh listing and then runs onDone.
 */
package iptv.royalone.atlas.controller;

import android.view.View;

import iptv.royalone.atlas.design.VisibilityController;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.view.adapter.YoutubeVideoAdapter;

import java.util.List;

public class YouTubePageTask extends ThreadPoolTask {

    private static final String LOG_TAG = YouTubePageTask.class.getSimpleName();
    private YouTubePager pager;
    private YoutubeVideoAdapter adapter;
    private View progressView = null;
    private boolean silent = false;
    private Runnable onDone;

    public YouTubePageTask(YouTubePager pager, YoutubeVideoAdapter adapter, View progressView) {
        this.pager = pager;
        this.adapter = adapter;
        this.progressView = progressView;
    }

    public YouTubePageTask(YouTubePager pager, YoutubeVideoAdapter adapter, Runnable onDone) {
        this.pager = pager;
        this.adapter = adapter;
        // Nothing is shown before loading, and because progressView stays null, showResults hides
        // the shared VisibilityController.
        this.silent = true;
        this.onDone = onDone;
        this.pager.reset();
        this.adapter.clearVideos();
    }

    protected List<YouTubeVideo> loadPage(Void... v) {
        // A task cancelled before it runs skips the network call and yields null.
        if (!this.isCancelled()) {
            return pager.fetchNextPage();
        }
        return null;
    }

    protected void showResults(List<YouTubeVideo> videos) {
        adapter.addVideos(videos);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        } else {
            VisibilityController.getInstance().hide();
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation runs instead of onPostExecute, so this hide replaces the one in
        // showResults.
        VisibilityController.getInstance().hide();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // executeOnPool passes a null array, so v is null and loadPage never reads it.
        return loadPage((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResults((List<YouTubeVideo>) o);
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                VisibilityController.getInstance().show();
            }
        }
    }
}
