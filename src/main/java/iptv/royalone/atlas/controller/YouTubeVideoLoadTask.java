/*
 * Background task that loads the next page from a YouTubeSearchLoader on the thread pool and
 * appends it to a YoutubeVideoAdapter on the UI thread. It shows a progress view, or the shared
 * VisibilityController when the view is null, before loading and hides it afterwards.
 */
package iptv.royalone.atlas.controller;

import android.view.View;

import iptv.royalone.atlas.design.VisibilityController;
import iptv.royalone.atlas.entity.YouTubeVideo;
import iptv.royalone.atlas.view.adapter.YoutubeVideoAdapter;

import java.util.List;

public class YouTubeVideoLoadTask extends ThreadPoolTask {

    private static final String LOG_TAG = YouTubeVideoLoadTask.class.getSimpleName();
    private YouTubeSearchLoader loader;
    private YoutubeVideoAdapter adapter;
    private View progressView = null;
    private boolean silent = false;
    private Runnable onDone;

    public YouTubeVideoLoadTask(YouTubeSearchLoader loader, YoutubeVideoAdapter adapter, View progressView) {
        this.loader = loader;
        this.adapter = adapter;
        this.progressView = progressView;
    }

    protected List<YouTubeVideo> loadVideos(Void... v) {
        // A task cancelled before it runs skips the fetch and returns null.
        if (!this.isCancelled()) {
            return loader.fetchNextPage();
        }
        return null;
    }

    protected void showVideos(List<YouTubeVideo> videos) {
        // The loader returns an empty list rather than null on failure, so the adapter then
        // receives an empty page.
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
        // Cancellation runs instead of onPostExecute, so this hide takes the place of the one in
        // showVideos.
        VisibilityController.getInstance().hide();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // executeOnPool passes a null array, so v is null and is never read.
        return loadVideos((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showVideos((List<YouTubeVideo>) o);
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
