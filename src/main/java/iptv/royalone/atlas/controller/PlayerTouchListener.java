package iptv.royalone.atlas.controller;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a tap on the player act like the remote's OK key: the key is sent to the activity, which
 * hands it on to the player screens.
 */
public class PlayerTouchListener implements View.OnTouchListener {

    private final Context context;

    public PlayerTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Activity activity = (Activity) context;
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        return true;
    }
}
