package iptv.royalone.atlas.controller;

import android.support.v4.content.ContextCompat;
import android.view.View;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;

/**
 * Gives a view the focused navigation background while it has the focus, the unfocused one
 * otherwise.
 */
public class FocusHighlightListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(),
                hasFocus ? R.drawable.navigation_focused : R.drawable.navigation_unfocused));
    }
}
