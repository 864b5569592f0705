package iptv.royalone.atlas.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import iptv.royalone.atlas.R;

/**
 * The NotificationHandler class.
 */

public class NotificationHandler {
    private Context context;
    
    public NotificationHandler(Context context) {
        this.context = context;
        // Every toast runs on the main looper, whichever thread asks for it.
        handler = new Handler(Looper.getMainLooper());
    }
    
    private Handler handler;
    
    /**
     * Show notification on the UI thread.
     *
     * @param message This message will be shown to the user.
     */
    public void showNotification(String message) {
        showNotification(message, context.getResources().getString(R.string.toast_information),
                R.drawable.ico_info_notification);
    }

    /**
     * Show notification on the UI thread.
     *
     * @param message This message will be shown to the user.
     * @param title This title will be shown to the user.
     * @param defaultIconId Default icon in case there is no icon found.
     */
    public void showNotification(String message, String title, int defaultIconId) {
        Drawable icon = ContextCompat.getDrawable(context, defaultIconId);
        showNotification(message, title, icon);
    }

    /**
     * Show notification on the UI thread.
     *
     * @param message This message will be shown to the user.
     * @param title This title will be shown to the user.
     * @param icon The icon that will be used.
     */
    public void showNotification(final String message, final String title, final Drawable icon) {
        // A null icon is replaced by the default info icon through the resource-id overload.
        if (icon == null) {
            showNotification(message, title, R.drawable.ico_info_notification);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("NotificationHandler", "notify: " + message + " / " + title);
                    Toast toast = new Toast(context);
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent because the toast takes ownership of the view.
                    View layout = inflater.inflate(R.layout.layout_notification, null);

                    ((TextView) layout.findViewById(R.id.title)).setText(title);
                    ((TextView) layout.findViewById(R.id.message)).setText(message);
                    ((ImageView) layout.findViewById(R.id.icon)).setImageDrawable(icon);

                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // Shown in the bottom-right corner with no offset.
                    toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                    toast.show();
                }
            });
        }
    }
}
