package com.melritec.android.libui.treeview.widget.layout;

import android.graphics.Canvas;
import android.view.View;

import com.melritec.android.libui.treeview.model.NodeModel;
import com.melritec.android.libui.treeview.model.TreeModel;

import java.util.Map;

import treeline.TreeLine;

/** Stand-in for the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): places the nodes' views and draws the lines from parents to children. */
public abstract class TreeLayoutManager {
    protected final TreeLine line;

    protected TreeLayoutManager(TreeLine line) {
        this.line = line;
    }

    /** Lays out each node's (measured) view in views. */
    public abstract <D> void layout(TreeModel<D> model, Map<NodeModel<D>, View> views);

    public <D> void drawLines(Canvas canvas, TreeModel<D> model, Map<NodeModel<D>, View> views) {
        if (line == null) {
            return;
        }
        for (NodeModel<D> node : model.nodes()) {
            View parent = views.get(node.getParentNode());
            View child = views.get(node);
            if (parent != null && child != null) {
                line.draw(canvas, parent, child);
            }
        }
    }
}
