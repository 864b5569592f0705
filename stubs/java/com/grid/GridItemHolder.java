// Stand-in for the focus-grid library's item holder (the library is not served): a tile view that
// carries its GridItem.
package com.grid;

public interface GridItemHolder {

    GridItem getGridItem();
}
