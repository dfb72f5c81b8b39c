package com.melritec.android.libui.treeview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.melritec.android.libui.treeview.model.NodeModel;
import com.melritec.android.libui.treeview.model.TreeModel;

/** Stand-in for the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): makes a view for each node of its tree; the tree view rebuilds when told the data changed. */
public abstract class TreeViewAdapter<D> {
    private TreeModel<D> treeModel;
    private Runnable observer;

    public void setTreeModel(TreeModel<D> model) {
        treeModel = model;
        notifyDataSetChange();
    }

    public TreeModel<D> getTreeModel() {
        return treeModel;
    }

    /** The view that shows node (it is added to parent by the tree view). */
    public abstract View onCreateView(ViewGroup parent, NodeModel<D> node);

    public void notifyDataSetChange() {
        if (observer != null) {
            observer.run();
        }
    }

    /** The tree view listens here. */
    public void setDataSetObserver(Runnable observer) {
        this.observer = observer;
    }
}
