package com.calviren.huafen.decoration;

/**
 * The even gap of SpaceItemDecoration, between the cells of a grid of spanCount columns.
 */
public class GridSpaceDecoration extends SpaceItemDecoration {

    public GridSpaceDecoration(int space, int spanCount) {
        super(space);
    }
}
