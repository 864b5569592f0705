// Stand-in for the focus-grid library's manager (the library is not served): it hands the tiles
// already in the GridLayout back to the builder for reuse.
package com.grid;

import android.support.v7.widget.GridLayout;
import android.view.View;

public class GridManager {

    private final GridLayout gridLayout;

    public GridManager(GridLayout gridLayout) {
        this.gridLayout = gridLayout;
    }

    View getReusableView(int position) {
        return position < gridLayout.getChildCount() ? gridLayout.getChildAt(position) : null;
    }
}
