/*
 * Starts the splash screen after boot when the stored auto-startup preference is on.
 */
package iptv.royalone.atlas.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.view.activity.SplashActivity;

/**
 * The Class StartBootReceiver.
 */

public class StartBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The preference is read before the action is checked; broadcasts with other actions do
        // nothing.
        if (PreferenceStore.getInstance(context).isAutoStartup()) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                Intent startupIntent = new Intent(context, SplashActivity.class);
                // A receiver has no activity task, so NEW_TASK is needed to start an activity from
                // here.
                startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startupIntent);
            }
        }

    }
}
