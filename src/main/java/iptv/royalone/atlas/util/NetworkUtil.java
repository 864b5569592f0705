/*
 * Reports whether the device has an active network that is marked available, using the
 * ConnectivityManager.
 */
package iptv.royalone.atlas.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        // Using ConnectivityManager to check for Network Connection
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // No active network counts as unavailable, so callers get false rather than a null.
        return activeNetwork != null ? activeNetwork.isAvailable() : false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Using ConnectivityManager to check for Network Connection
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
