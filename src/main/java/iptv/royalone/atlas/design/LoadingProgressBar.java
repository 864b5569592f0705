/*
 * Process-wide holder for one progress indicator view, shown or hidden on demand. Callers register
 * a view with setProgressBar, then toggle it with show and hide. All methods lock the shared
 * instance.
 */
package iptv.royalone.atlas.design;

import android.view.View;

public class LoadingProgressBar {
    private static volatile LoadingProgressBar loadingProgressBar = null;
    private View progressBar = null;

    public synchronized static LoadingProgressBar get() {
        if (loadingProgressBar == null) {
            loadingProgressBar = new LoadingProgressBar();
        }
        return loadingProgressBar;
    }

    /**
     * The old view is hidden before it is replaced, so it cannot stay visible once it is no longer
     * referenced.
     */
    public synchronized void setProgressBar(View theProgressBar) {
        hide();
        progressBar = theProgressBar;
    }

    /**
     * With no view registered, show and hide do nothing.
     */
    public synchronized void show() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public synchronized void hide() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
