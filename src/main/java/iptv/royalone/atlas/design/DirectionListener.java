/*
 * Callback interface that reports one of four directions: top, bottom, left or right.
 */
package iptv.royalone.atlas.design;

public interface DirectionListener {
  enum Direction {
    TOP, BOTTOM, LEFT, RIGHT
  }

  void onDirection(Direction direction);
}
