package com.melritec.android.libui.treeview.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): a node of the tree, its value and children. */
public class NodeModel<T> {
    public final T value;
    private NodeModel<T> parent;
    private final List<NodeModel<T>> childNodes = new ArrayList<>();

    public NodeModel(T value) {
        this.value = value;
    }

    public void addChildNode(NodeModel<T> child) {
        child.parent = this;
        childNodes.add(child);
    }

    public List<NodeModel<T>> getChildNodes() {
        return childNodes;
    }

    public NodeModel<T> getParentNode() {
        return parent;
    }

    /** 0 for the root. */
    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }
}
