package com.melritec.market.mvp.ui.widget.treeRecyleview.item;

import com.melritec.market.mvp.ui.widget.treeRecyleview.adapter.ExpandMode;
import com.melritec.market.mvp.ui.widget.treeRecyleview.base.ViewHolder;
import com.melritec.market.mvp.ui.widget.treeRecyleview.factory.ItemFactory;

import java.util.ArrayList;
import java.util.List;

/** A row with child rows under it; a click opens or closes it when it can expand. */
public abstract class TreeItemGroup extends TreeItem {
    private final List<TreeItem> child = new ArrayList<>();
    private boolean expand;
    private boolean canExpand = true;

    public List<TreeItem> getChild() {
        return child;
    }

    /** The group's children, each told it is under this group. */
    public void setChild(List<TreeItem> items) {
        child.clear();
        if (items != null) {
            for (TreeItem item : items) {
                item.setParentItem(this);
                child.add(item);
            }
        }
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /** A child's click that the group takes instead of the list: none. */
    public boolean onInterceptClick(TreeItem child) {
        return false;
    }

    /** Opens the group (its expanded children follow it) or closes it (they leave the list). */
    @Override
    public void onClick(ViewHolder holder) {
        if (!canExpand || getItemManager() == null) {
            return;
        }
        if (expand) {
            List<TreeItem> shown = ItemFactory.getChildItems(this, ExpandMode.SHOW_EXPAND);
            expand = false;
            getItemManager().removeItems(shown);
        } else {
            expand = true;
            // the list's manager lays the children out (a tree list's: with their open groups' rows)
            getItemManager().insertItems(holder.getLayoutPosition() + 1, new ArrayList<>(child));
        }
    }
}
