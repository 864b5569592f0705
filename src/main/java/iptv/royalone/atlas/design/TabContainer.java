/*
 * Horizontal LinearLayout that SlidingTabLayout uses as its row of tabs.
 */
package iptv.royalone.atlas.design;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabContainer extends LinearLayout {

    /**
     * Package-private, so only code in this package, such as SlidingTabLayout, creates it.
     */
    TabContainer(Context context) {
        this(context, null);
    }

    TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enables onDraw calls; onDraw is empty, so only the background and the children are
        // drawn.
        setWillNotDraw(false);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
