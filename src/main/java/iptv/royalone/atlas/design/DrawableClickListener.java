/*
 * Callback interface that reports which side's drawable of a view was clicked.
 */
package iptv.royalone.atlas.design;

public interface DrawableClickListener {
    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
    public void onClick(DrawablePosition target);
}
