/*
 * An ImageView that carries a GridItem, so code working through GridItemHolder can get back the
 * item attached with setGridItem.
 */
package iptv.royalone.atlas.design;

import android.content.Context;
import android.widget.ImageView;

import com.grid.GridItem;
import com.grid.GridItemHolder;

public class GridImageView extends ImageView implements GridItemHolder {

  /**
   * Null until setGridItem is called.
   */
  private GridItem gridItem;

  public GridImageView(Context context) {
    super(context);
  }

  @Override
  public GridItem getGridItem() {
    return gridItem;
  }

  public void setGridItem(GridItem gridItem) {
    this.gridItem = gridItem;
  }
}
