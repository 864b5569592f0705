/*
 * Builds a horizontally scrolling strip of text tabs and highlights the chosen one. A caller sets
 * the tab names, a tab layout resource, the even-width flag and an item listener, then calls
 * populateTabs, which inflates one view per name into a TabContainer. Clicks, Enter or DPAD_CENTER
 * presses, and focus changes all reset every tab to the inactive style, then give the chosen tab
 * bold white text and the active drawable. Clicks and key presses also report the tab's index to
 * the listener and move focus to that tab.
 */
package iptv.royalone.atlas.design;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iptv.royalone.atlas.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Row that holds the inflated tab views. A tab's child index in this row is the position
     * passed to the listener and stored in currentFocus.
     */
    private final TabContainer tabStrip;
    /**
     * Layout resource id for one tab, with 0 meaning unset. When it is 0, populateTabs has no view
     * to configure, so it must be set before populating. The layout needs a TextView with id
     * tab_title.
     */
    private int customTabView;

    /**
     * When true, each tab gets width 0 and weight 1, so all tabs share the strip width equally;
     * for example, four tabs each take a quarter.
     */
    private boolean distributeEvenly = false;
    private int tabPadding;

    private List<String> tabNames = new ArrayList<>();
    /**
     * Index of the tab last focused, clicked or set. It starts at 0 before any tab exists.
     */
    private int currentFocus = 0;

    /**
     * Optional; every notification checks it for null first.
     */
    private OnItemClickedListener onItemClickedListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(true);
        // Stretches the strip to at least the viewport width, which the even-width weights need in
        // order to fill the row.
        setFillViewport(true);

        final float density = getResources().getDisplayMetrics().density;
        // 24 dp in pixels, truncated: a density of 1.5 gives 36 and a density of 2.0 gives 48.
        tabPadding = (int)(24.0f * density);

        tabStrip = new TabContainer(context);
        tabStrip.setBackgroundColor(Color.BLACK);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Appends one tab view per name in list order. It doesn't remove existing children, so a
     * second call adds a second set of tabs. Each tab gets its list index as a tag, the shared
     * click listener, a key listener and a focus listener.
     */
    public void populateTabs() {

        // One listener instance serves every tab; it finds the tab's index by comparing the
        // clicked view with each child.
        TabClickListener tabClickListener = new TabClickListener();

        for(int i=0; i<tabNames.size(); i++) {

            View tabView = null;
            // Inflated with the strip as parent but not attached, so the view gets
            // LinearLayout.LayoutParams, which the weight cast below relies on.
            if (customTabView != 0) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                tabView = inflater.inflate(customTabView, tabStrip, false);
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1.0f;
            }

            final TextView txtTitle  = (TextView) tabView.findViewById(R.id.tab_title);
            txtTitle.setText(tabNames.get(i));

            // Focusable so that D-pad navigation can land on each tab and fire its focus listener.
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);
            tabView.setTag(i);

            tabView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter and D-pad center act like a click, with the same restyling and
                    // listener call as TabClickListener.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {

                        TextView txtTab = (TextView)v.findViewById(R.id.tab_title);

                        for (int i = 0; i < tabStrip.getChildCount(); i++) {

                            tabStrip.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_inactive));

                            // Only the matching child triggers the listener and the focus move;
                            // the others are just reset.
                            if (v == tabStrip.getChildAt(i)) {
                                if (onItemClickedListener != null) {
                                    onItemClickedListener.onItemClicked(i);
                                }

                                setCurrentFocus(i);
                            }

                            TextView texInButton = (TextView)tabStrip.getChildAt(i).findViewById(R.id.tab_title);
                            texInButton.setTextColor(getResources().getColor(R.color.colorLightWhite));
                            texInButton.setTypeface(null, Typeface.NORMAL);

                        }

                        txtTab.setTypeface(null, Typeface.BOLD);
                        txtTab.setTextColor(getResources().getColor(R.color.colorWhite));
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_active));

                        // Returns false so the key event is not consumed and the view's other key
                        // handling still sees it.
                        return false;
                    }

                    return false;
                }
            });

            tabStrip.addView(tabView);

            // Final copy for the focus listener; inside it, this is the same view as v.
            final View curTab = tabView;

            tabView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus resets all tabs, records this tab's index and highlights it.
                    // It doesn't call the item listener, so moving focus alone never reports a
                    // selection to the caller.
                    if (hasFocus) {

                        for (int i = 0; i < tabStrip.getChildCount(); i++) {
                            tabStrip.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_inactive));

                            TextView texInButton = (TextView)tabStrip.getChildAt(i).findViewById(R.id.tab_title);
                            texInButton.setTextColor(getResources().getColor(R.color.colorLightWhite));
                            texInButton.setTypeface(null, Typeface.NORMAL);

                            if (v == tabStrip.getChildAt(i)) {
                                currentFocus = i;
                            }
                        }

                        curTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_active));

                        TextView txtTab = (TextView)curTab.findViewById(R.id.tab_title);
                        txtTab.setTextColor(getResources().getColor(R.color.colorWhite));
                        txtTab.setTypeface(null, Typeface.BOLD);

                    }
                    else {
                        // Losing focus returns this tab to the inactive style, so when focus
                        // leaves the strip no tab stays highlighted.
                        curTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_inactive));

                        TextView txtTab = (TextView)curTab.findViewById(R.id.tab_title);
                        txtTab.setTextColor(getResources().getColor(R.color.colorLightWhite));
                        txtTab.setTypeface(null, Typeface.NORMAL);
                    }
                }
            });
        }
    }

    /**
     * Simulates a user choice: performClick runs TabClickListener, which notifies the listener and
     * requests focus, and the request here repeats that. Positions at or past the tab count are
     * ignored.
     */
    public void selectTab(int position) {

        if (position < tabStrip.getChildCount()) {
            View child = tabStrip.getChildAt(position);
            child.performClick();
            child.requestFocus();
        }
    }

    /**
     * Sets the tab to GONE but leaves it in the strip, so the other tabs keep their indices and
     * the positions reported to the listener don't shift.
     */
    public void hideTab(int position) {
        View child = tabStrip.getChildAt(position);
        child.setVisibility(View.GONE);
    }

    public int getCurrentFocus() {
        return currentFocus;
    }

    public OnItemClickedListener getOnItemClickedListener() {
        return onItemClickedListener;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getStrTabNames() {
        return tabNames;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stores the index even when the focus request fails. An index past the last tab yields a null
     * child, and the resulting exception is caught and printed.
     */
    public void setCurrentFocus(int currentFocus) {
        try {
            this.currentFocus = currentFocus;
            tabStrip.getChildAt(currentFocus).requestFocus();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomTabView(int customTabView) {
        this.customTabView = customTabView;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Keeps the caller's list; it takes effect on the next populateTabs call.
     */
    public void setStrTabNames(List<String> strTabNames) {
        this.tabNames = strTabNames;
    }

    /**
     * Shared click handler: it resets every tab to inactive with normal light text, reports the
     * clicked index and moves focus to that tab, then styles the clicked tab bold, white and
     * active. Focus arriving there also fires that tab's focus listener, which applies the same
     * active style.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            TextView txtTab = (TextView)v.findViewById(R.id.tab_title);

            for (int i = 0; i < tabStrip.getChildCount(); i++) {

                tabStrip.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_inactive));

                if (v == tabStrip.getChildAt(i)) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onItemClicked(i);
                    }

                    setCurrentFocus(i);
                }

                TextView texInButton = (TextView)tabStrip.getChildAt(i).findViewById(R.id.tab_title);
                texInButton.setTextColor(getResources().getColor(R.color.colorLightWhite));
                texInButton.setTypeface(null, Typeface.NORMAL);
            }

            txtTab.setTypeface(null, Typeface.BOLD);
            txtTab.setTextColor(getResources().getColor(R.color.colorWhite));
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_navbar_button_active));
        }
    }

    /**
     * Receives the child index of the tab chosen by a click, Enter or DPAD_CENTER.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
