package com.melritec.market.mvp.ui.widget.treeRecyleview.factory;

import com.melritec.market.mvp.ui.widget.treeRecyleview.adapter.ExpandMode;
import com.melritec.market.mvp.ui.widget.treeRecyleview.item.TreeItem;
import com.melritec.market.mvp.ui.widget.treeRecyleview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/** Lays a tree out as the rows a list shows. */
public final class ItemFactory {

    private ItemFactory() {
    }

    /** Each item, followed by the rows of its children when it is a group the mode opens. */
    public static List<TreeItem> flattenItems(List<TreeItem> items, ExpandMode mode) {
        List<TreeItem> rows = new ArrayList<>();
        if (items == null) {
            return rows;
        }
        for (TreeItem item : items) {
            rows.add(item);
            if (item instanceof TreeItemGroup) {
                rows.addAll(getChildItems((TreeItemGroup) item, mode));
            }
        }
        return rows;
    }

    /**
     * The rows under group (a new list): its children and theirs, when the mode shows all or the group is open;
     * none otherwise.
     */
    public static List<TreeItem> getChildItems(TreeItemGroup group, ExpandMode mode) {
        if (mode != ExpandMode.SHOW_ALL && !group.isExpand()) {
            return new ArrayList<>();
        }
        return flattenItems(group.getChild(), mode);
    }
}
