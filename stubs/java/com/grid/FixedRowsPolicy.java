// Stand-in for the focus-grid library's layout policy (the library is not served): a grid of a
// fixed number of rows that grows to the right.
package com.grid;

public class FixedRowsPolicy {

    final int rows;

    public FixedRowsPolicy(int rows) {
        this.rows = rows;
    }
}
