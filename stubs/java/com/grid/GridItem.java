// Stand-in for the focus-grid library's item (the library is not served): one tile with its
// position in the caller's list, image URL, title and its size in grid cells.
package com.grid;

public abstract class GridItem {

    private int position;
    private String imageUrl;
    private String title;
    private int rowSpan = 1;
    private int columnSpan = 1;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }
}
