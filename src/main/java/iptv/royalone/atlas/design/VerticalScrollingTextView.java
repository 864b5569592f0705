package iptv.royalone.atlas.design;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for long descriptions: after start() the text scrolls slowly upwards and begins again
 * at the top once its end is shown. reset() stops it at the top.
 */
public class VerticalScrollingTextView extends AppCompatTextView {

    private static final int STEP_DELAY_MS = 50;
    private boolean scrolling = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || getLayout() == null)
                return;
            int end = getLayout().getHeight() - (getHeight() - getTotalPaddingTop() - getTotalPaddingBottom());
            scrollTo(0, getScrollY() < end ? getScrollY() + 1 : 0);
            postDelayed(this, STEP_DELAY_MS);
        }
    };

    public VerticalScrollingTextView(Context context) {
        super(context);
    }

    public VerticalScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        scrolling = true;
        removeCallbacks(step);
        postDelayed(step, STEP_DELAY_MS);
    }

    public void reset() {
        scrolling = false;
        removeCallbacks(step);
        scrollTo(0, 0);
    }
}
