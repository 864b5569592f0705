/*
 * Process-wide singleton that shows or hides one stored view by setting it to VISIBLE or GONE.
 */
package iptv.royalone.atlas.design;

import android.view.View;

public class VisibilityController {
    private static volatile VisibilityController instance = null;

    /**
     * Both show and hide do nothing while this is null.
     */
    private View view = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized VisibilityController getInstance() {
        if (instance == null) {
            instance = new VisibilityController();
        }

        return instance;
    }

    public synchronized void show() {
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    public synchronized void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
