/*
 * A RecyclerView adapter over a flat list of TreeItem. Groups are flattened into that list by
 * ItemFactory according to an ExpandMode, which defaults to SHOW_EXPAND. Data enters through
 * setData or setSingleItem, or through the lazily created ExpandManager, which flattens items
 * before handing them to its base manager. Binding, layout ids, grid span sizes and decoration
 * offsets are each delegated to the TreeItem at the position. A click goes first to the parent
 * group's intercept, then to the item-click listener if one is set, otherwise to the item.
 * onAttachedToRecyclerView installs the decoration and, for grid layouts, a span lookup.
 */
package com.melritec.market.mvp.ui.widget.treeRecyleview.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.mvp.ui.widget.treeRecyleview.base.BaseRecyclerAdapter;
import com.melritec.market.mvp.ui.widget.treeRecyleview.base.ViewHolder;
import com.melritec.market.mvp.ui.widget.treeRecyleview.factory.ItemFactory;
import com.melritec.market.mvp.ui.widget.treeRecyleview.item.TreeItem;
import com.melritec.market.mvp.ui.widget.treeRecyleview.item.TreeItemGroup;
import com.melritec.market.mvp.ui.widget.treeRecyleview.manager.ItemManager;
import com.melritec.market.mvp.ui.widget.treeRecyleview.manager.ItemManagerImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {
    /**
     * Created on first getTreeManager call; setTreeManager can replace it.
     */
    private ItemManager<TreeItem> itemManager;
    private FragmentManager fragmentManager;
    /**
     * The constructors turn null into SHOW_EXPAND; only setExpandMode can make it null.
     */
    private ExpandMode expandMode;


    public TreeRecyclerAdapter() {
        this(null);
    }

    public TreeRecyclerAdapter(ExpandMode expandMode) {
        this.expandMode = expandMode == null ? ExpandMode.SHOW_EXPAND : expandMode;
    }

    /**
     * Flattens with the current mode and appends to the backing list; a null mode instead hands
     * the raw items to the base setData.
     */
    private void appendData(List<TreeItem> items) {

        if (this.expandMode != null) {
            getData().addAll(ItemFactory.flattenItems(items, expandMode));
        } else {
            super.setData(items);
        }
    }

    /**
     * Gives the item this adapter's manager only when it has none, so a manager set elsewhere is
     * kept.
     */
    private void attachManager(TreeItem item) {
        if (item.getItemManager() == null) {
            item.setItemManager(getTreeManager());
        }
    }

    public final ExpandMode getExpandMode() {
        return expandMode;
    }

    /**
     * A missing item is skipped. Groups may expand in every mode except SHOW_ALL. The manager is
     * attached before the item binds, so the item can use it during binding.
     */
    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int positionRecycler) {
        TreeItem item = getItem(positionRecycler);
        if (item == null) {
            return;
        }
        if (item instanceof TreeItemGroup) {
            ((TreeItemGroup) item).setCanExpand(expandMode != ExpandMode.SHOW_ALL);
        }
        attachManager(item);
        item.onBindViewHolder(holder);
    }

    /**
     * A null group is ignored and the current data is kept; otherwise the data becomes this one
     * group, flattened.
     */
    public void setSingleItem(TreeItemGroup item) {
        if (item == null) {
            return;
        }
        List<TreeItem> items = new ArrayList<>();
        items.add(item);
        setData(items);
    }

    /**
     * Changes only the field; existing data is not re-flattened. Later setData calls, manager
     * calls and the next bind use the new mode.
     */
    @Deprecated
    public void setExpandMode(ExpandMode expandMode) {
        this.expandMode = expandMode;
    }

    @Override
    public int getLayoutId(int position) {
        final TreeItem item = getItem(position);
        // An item that is out of range yields layout id 0.
        return item != null ? item.getLayoutId() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //默认先把处理的分割线删除，避免重复添加分割线
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // Only grid layouts get a lookup. The span count is captured now, so a later setSpanCount
        // is not seen by the lookup.
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final int spanCount = glm.getSpanCount();
            glm.setSpanSizeLookup(new TreeSpanSizeLookup(this, spanCount));
        }
    }

    /**
     * Gives a full row for an empty adapter, for positions out of range after mapping, and for
     * items reporting 0. Example: with spanCount 4, an item returning 0 spans 4 and one returning
     * 2 takes half a row.
     */
    public static final class TreeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final BaseRecyclerAdapter adapter;
        private final int spanCount;

        public TreeSpanSizeLookup(BaseRecyclerAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            int count = adapter.getItemCount();
            if (count == 0) {
                return spanCount;
            }
            // Maps the grid's position through the manager before looking up the item.
            position = adapter.getTreeManager().getItemPosition(position);

            if (position < 0 || position >= count) {
                return spanCount;
            }
            final int spanSize = adapter.getItemSpanSize(position, spanCount);
            return spanSize == 0 ? spanCount : spanSize;
        }
    }

    /**
     * 把每个 item 的分割线偏移交给对应的 item 处理。
     */
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        // super clears outRect. The view's layout position is then converted to an item position
        // and range-checked before the item sets its own offsets.
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int count = getItemCount();
            if (getItemCount() == 0) {
                return;
            }
            int position2 = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            position2 = toItemPosition(position2);
            if (position2 >= 0 && position2 < count) {
                TreeItem item = getItem(position2);
                if (item != null) {
                    item.getItemOffsets(outRect, view, parent, state, position2);
                }
            }
        }
    };

    /**
     * A null list is ignored and the old data is kept. Otherwise the list is cleared and refilled
     * flattened; this method issues no change notification itself.
     */
    @Override
    public void setData(List<TreeItem> newItems) {
        if (newItems == null) {
            return;
        }
        getData().clear();
        appendData(newItems);
    }

    /**
     * Lazily builds an ExpandManager bound to this adapter.
     */
    @Override
    public ItemManager<TreeItem> getTreeManager() {
        if (itemManager == null) {
            itemManager = new ExpandManager(this);
        }
        return itemManager;
    }

    @Override
    public void setTreeManager(ItemManager<TreeItem> itemManager) {
        this.itemManager = itemManager;
    }

    @Override
    public int getItemSpanSize(int position, int spanCount) {
        TreeItem item = getItem(position);
        if (item == null) {
            return spanCount;
        }
        return item.getSpanSize(spanCount);
    }

    @Override
    public void bindClickListeners(@NonNull final ViewHolder holder, View contentView) {
        if (!contentView.hasOnClickListeners()) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int holderPosition = holder.getLayoutPosition();
                    int itemPosition = toItemPosition(holderPosition);
                    TreeItem item = getItem(itemPosition);
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    TreeItemGroup parentItem = item.getParentItem();
                    // A parent group returning true consumes the click; neither the listener nor
                    // the item sees it.
                    if (parentItem != null && parentItem.onInterceptClick(item)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // A listener replaces item.onClick entirely.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, itemPosition);
                    } else {
                        item.onClick(holder);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int holderPosition = holder.getLayoutPosition();
                int itemPosition = toItemPosition(holderPosition);
                // Without a listener the long press is not consumed.
                if (onItemLongClickListener != null) {
                    return onItemLongClickListener.onItemLongClick(holder, itemPosition);
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Every insert, append and set path flattens with the adapter's mode, read at call time
     * through expandModeOf.
     */
    private class ExpandManager extends ItemManagerImpl<TreeItem> {

        ExpandManager(BaseRecyclerAdapter<TreeItem> adapter) {
            super(adapter);
        }

        @Override
        public void expandItem(TreeItem item) {
            if (item instanceof TreeItemGroup) {
                List<TreeItem> items = ItemFactory.getChildItems((TreeItemGroup) item, TreeRecyclerAdapter.expandModeOf(TreeRecyclerAdapter.this));
                items.add(0, item);
                super.setItems(items);
            } else
                super.expandItem(item);
        }

        @Override
        public void insertItems(int insertPosition, List<TreeItem> newItems) {
            super.insertItems(insertPosition, ItemFactory.flattenItems(newItems, TreeRecyclerAdapter.expandModeOf(TreeRecyclerAdapter.this)));
        }

        @Override
        public void appendItems(List<TreeItem> newItems) {
            super.appendItems(ItemFactory.flattenItems(newItems, TreeRecyclerAdapter.expandModeOf(TreeRecyclerAdapter.this)));
        }

        @Override
        public void setItems(List<TreeItem> newItems) {
            super.setItems(ItemFactory.flattenItems(newItems, TreeRecyclerAdapter.expandModeOf(TreeRecyclerAdapter.this)));
        }

        @Override
        public void appendExpandedItem(TreeItem item) {
            if (item instanceof TreeItemGroup) {
                List<TreeItem> items = ItemFactory.getChildItems((TreeItemGroup) item, TreeRecyclerAdapter.expandModeOf(TreeRecyclerAdapter.this));
                items.add(0, item);
                super.appendItems(items);
            } else
                super.appendExpandedItem(item);
        }
    }

    /**
     * Lets the inner manager read the adapter's current mode on each call.
     */
    static ExpandMode expandModeOf(TreeRecyclerAdapter treeRecyclerAdapter) {
        return treeRecyclerAdapter.expandMode;
    }
}
