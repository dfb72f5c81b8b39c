package com.melritec.android.libui.treeview.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): a tree from its root. */
public class TreeModel<T> {
    private final NodeModel<T> rootNode;

    public TreeModel(NodeModel<T> rootNode) {
        this.rootNode = rootNode;
    }

    public NodeModel<T> getRootNode() {
        return rootNode;
    }

    /** Every node, parents before their children (depth first). */
    public List<NodeModel<T>> nodes() {
        List<NodeModel<T>> out = new ArrayList<>();
        add(rootNode, out);
        return out;
    }

    private void add(NodeModel<T> node, List<NodeModel<T>> out) {
        if (node == null) {
            return;
        }
        out.add(node);
        for (NodeModel<T> child : node.getChildNodes()) {
            add(child, out);
        }
    }
}
