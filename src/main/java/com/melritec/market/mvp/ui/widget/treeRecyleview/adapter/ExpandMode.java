package com.melritec.market.mvp.ui.widget.treeRecyleview.adapter;

/** Which children of the tree's groups are listed. */
public enum ExpandMode {
    /** The children of groups that are expanded; a group's click opens or closes it. */
    SHOW_EXPAND,
    /** Every group's children; groups stay open. */
    SHOW_ALL
}
