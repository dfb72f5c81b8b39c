package com.melritec.android.libui.treeview.widget.layout;

import android.content.Context;
import android.view.View;

import com.melritec.android.libui.treeview.model.NodeModel;
import com.melritec.android.libui.treeview.model.TreeModel;

import java.util.Map;

import treeline.TreeLine;

/** Stand-in for the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): a compact left-to-right tree: a row a node (parents first), a child spaceParentToChild dp right of its
 * parent's right edge, rows spacePeerToPeer dp apart. */
public class CompactTreeLayoutManager extends TreeLayoutManager {
    private final float density;
    private final int spaceParentToChild;
    private final int spacePeerToPeer;

    public CompactTreeLayoutManager(Context context, int spaceParentToChild, int spacePeerToPeer, TreeLine line) {
        super(line);
        this.density = context.getResources().getDisplayMetrics().density;
        this.spaceParentToChild = spaceParentToChild;
        this.spacePeerToPeer = spacePeerToPeer;
    }

    @Override
    public <D> void layout(TreeModel<D> model, Map<NodeModel<D>, View> views) {
        int top = 0;
        for (NodeModel<D> node : model.nodes()) {
            View view = views.get(node);
            if (view == null) {
                continue;
            }
            View parent = views.get(node.getParentNode());
            int left = parent == null ? 0 : parent.getRight() + Math.round(spaceParentToChild * density);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            top += view.getMeasuredHeight() + Math.round(spacePeerToPeer * density);
        }
    }
}
