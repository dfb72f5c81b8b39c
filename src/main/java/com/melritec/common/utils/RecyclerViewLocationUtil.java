/*
 * Scrolls a list to a row, which is pinned to the list's top edge only when the layout manager is
 * linear.
 */
package com.melritec.common.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list so that a row is at its top.
 */
public class RecyclerViewLocationUtil {

    public void scrollToPosition(int position, RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            // Other layout managers decide where the row lands.
            recyclerView.scrollToPosition(position);
        }
    }
}
