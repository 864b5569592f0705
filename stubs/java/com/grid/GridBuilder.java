// Stand-in for the focus-grid library's builder (the library is not served). build() fills the
// GridLayout with one view per item: each item takes the first free place, column by column, of
// its row and column span, cells have the given size and gap, and the listeners are set on every
// view.
package com.grid;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store settings that only build() applies, and build() needs a view factory whenever
 * there are items. It creates every view first, offering the factory the manager's GridLayout
 * child at the same index before this GridLayout is cleared, then places items in list order. Each
 * item takes the first column, and in it the first row, where its span (at least one cell, rowSpan
 * capped at the row count) is free in a per-column occupancy list that grows as needed. A span of
 * n cells measures n cells plus n−1 gaps, each cell at least the minimum size, and a focused tile
 * scales to 1.05 over the set duration.
 */
public class GridBuilder {

    public interface ItemViewFactory {
        View createView(LayoutInflater layoutInflater, View reusableView, GridItem item);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(GridItem item, View itemView, boolean isShown);
    }

    public interface OnItemClickListener {
        void onItemClick(GridItem item, View view);
    }

    private final Context context;
    private final GridLayout gridLayout;
    private float minCellWidth;
    private float minCellHeight;
    private long focusAnimationDuration;
    private FixedRowsPolicy policy = new FixedRowsPolicy(1);
    private int cellWidth;
    private int cellHeight;
    private int cellGap;
    private int[] padding = new int[4];
    private List<? extends GridItem> items = new ArrayList<>();
    private GridManager manager;
    private ItemViewFactory viewFactory;
    private OnItemSelectedListener onItemSelectedListener;
    private View.OnKeyListener onKeyListener;
    private OnItemClickListener onItemClickListener;

    private GridBuilder(Context context, GridLayout gridLayout) {
        this.context = context;
        this.gridLayout = gridLayout;
    }

    public static GridBuilder with(Context context, GridLayout gridLayout) {
        return new GridBuilder(context, gridLayout);
    }

    public GridBuilder setMinCellSize(float minCellWidth, float minCellHeight) {
        this.minCellWidth = minCellWidth;
        this.minCellHeight = minCellHeight;
        return this;
    }

    /**
     * How long a tile takes to grow when it gets the focus, and to shrink back when it loses it.
     */
    public GridBuilder setFocusAnimationDuration(long focusAnimationDuration) {
        this.focusAnimationDuration = focusAnimationDuration;
        return this;
    }

    public GridBuilder setPolicy(FixedRowsPolicy policy) {
        this.policy = policy;
        return this;
    }

    public GridBuilder setCellSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        return this;
    }

    public GridBuilder setCellGap(int cellGap) {
        this.cellGap = cellGap;
        return this;
    }

    public GridBuilder setPadding(int left, int top, int right, int bottom) {
        this.padding = new int[]{left, top, right, bottom};
        return this;
    }

    public GridBuilder setItems(List<? extends GridItem> items) {
        this.items = items;
        return this;
    }

    public GridBuilder setManager(GridManager manager) {
        this.manager = manager;
        return this;
    }

    public GridBuilder setViewFactory(ItemViewFactory viewFactory) {
        this.viewFactory = viewFactory;
        return this;
    }

    public GridBuilder setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        return this;
    }

    public GridBuilder setOnKeyListener(View.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        return this;
    }

    public GridBuilder setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            views.add(viewFactory.createView(inflater, manager != null ? manager.getReusableView(i) : null, items.get(i)));
        }
        gridLayout.removeAllViews();
        gridLayout.setPadding(padding[0], padding[1], padding[2], padding[3]);
        int width = (int) Math.max(cellWidth, minCellWidth);
        int height = (int) Math.max(cellHeight, minCellHeight);
        int rows = policy.rows;
        List<boolean[]> columns = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final GridItem item = items.get(i);
            int rowSpan = Math.min(Math.max(item.getRowSpan(), 1), rows);
            int columnSpan = Math.max(item.getColumnSpan(), 1);
            int row = 0;
            int column = 0;
            search:
            for (column = 0; ; column++) {
                for (row = 0; row + rowSpan <= rows; row++) {
                    if (isFree(columns, row, column, rowSpan, columnSpan)) {
                        break search;
                    }
                }
            }
            for (int c = column; c < column + columnSpan; c++) {
                while (columns.size() <= c) {
                    columns.add(new boolean[rows]);
                }
                for (int r = row; r < row + rowSpan; r++) {
                    columns.get(c)[r] = true;
                }
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(row, rowSpan), GridLayout.spec(column, columnSpan));
            params.width = columnSpan * (width + cellGap) - cellGap;
            params.height = rowSpan * (height + cellGap) - cellGap;
            params.setMargins(cellGap / 2, cellGap / 2, cellGap - cellGap / 2, cellGap - cellGap / 2);
            final View view = views.get(i);
            view.setOnKeyListener(onKeyListener);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(item, v);
                }
            });
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    float scale = hasFocus ? 1.05f : 1f;
                    v.animate().scaleX(scale).scaleY(scale).setDuration(focusAnimationDuration);
                    if (onItemSelectedListener != null)
                        onItemSelectedListener.onItemSelected(item, v, hasFocus);
                }
            });
            gridLayout.addView(view, params);
        }
    }

    private static boolean isFree(List<boolean[]> columns, int row, int column, int rowSpan, int columnSpan) {
        for (int c = column; c < column + columnSpan && c < columns.size(); c++) {
            for (int r = row; r < row + rowSpan; r++) {
                if (columns.get(c)[r]) {
                    return false;
                }
            }
        }
        return true;
    }
}
