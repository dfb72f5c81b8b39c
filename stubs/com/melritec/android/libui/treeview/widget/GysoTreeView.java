/*
 * Shows the adapter's tree as child views: setAdapter makes rebuild the adapter's observer, and
 * each rebuild replaces all views with one per node, parents first. The layout manager places the
 * views and draws the lines; without a manager or model they stay unplaced. After
 * disableTouchEvent, no touch reaches any view.
 */
package com.melritec.android.libui.treeview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melritec.android.libui.treeview.adapter.TreeViewAdapter;
import com.melritec.android.libui.treeview.model.NodeModel;
import com.melritec.android.libui.treeview.model.TreeModel;
import com.melritec.android.libui.treeview.widget.layout.TreeLayoutManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the app's copy of a tree view library (com.melritec.android.libui.treeview, not served by any registry): shows the adapter's tree, a view a node placed by the layout manager, with lines between them. */
public class GysoTreeView extends ViewGroup {
    private TreeViewAdapter<?> adapter;
    private TreeLayoutManager layoutManager;
    private final Map<NodeModel<?>, View> views = new LinkedHashMap<>();
    private boolean touchDisabled;

    public GysoTreeView(Context context) {
        this(context, null);
    }

    public GysoTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setAdapter(TreeViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setDataSetObserver(this::rebuild);
        rebuild();
    }

    public TreeViewAdapter<?> getAdapter() {
        return adapter;
    }

    public void setTreeLayoutManager(TreeLayoutManager manager) {
        layoutManager = manager;
        requestLayout();
    }

    /** The tree and its nodes take no touches. */
    public void disableTouchEvent() {
        touchDisabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !touchDisabled && super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        removeAllViews();
        views.clear();
        TreeModel model = adapter == null ? null : adapter.getTreeModel();
        if (model != null) {
            for (Object node : model.nodes()) {
                View view = ((TreeViewAdapter) adapter).onCreateView(this, (NodeModel) node);
                views.put((NodeModel<?>) node, view);
                addView(view);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null && adapter != null && adapter.getTreeModel() != null) {
            layoutManager.layout((TreeModel) adapter.getTreeModel(), (Map) views);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void dispatchDraw(Canvas canvas) {
        if (layoutManager != null && adapter != null && adapter.getTreeModel() != null) {
            layoutManager.drawLines(canvas, (TreeModel) adapter.getTreeModel(), (Map) views);
        }
        super.dispatchDraw(canvas);
    }
}
