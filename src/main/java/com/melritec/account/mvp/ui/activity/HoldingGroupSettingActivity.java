/*
 * Lists holding groups, each with an enable switch, lets the user reorder them by dragging, and
 * offers an auto-sort toggle that turns manual dragging off. Groups come from
 * wealthService().getQuoteList into holdingGroups, the list handed to the adapter; the code
 * changes that list in place and then calls notifyDataSetChanged. Turning auto sort on or off
 * saves the flag, reloads the list, sets drag on or off and posts a SortEvent. Dropping a dragged
 * row makes its view holder call refreshAfterDrag, which saves the comma-joined ids of the
 * sortable groups and posts a SortEvent. Each row's switch writes its state into a JSON object
 * kept through the account service.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.ui.fragment.CustomScrollerLayoutManager;
import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration;
import com.melritec.common.quoteCenter.GroupItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;

import global.longbridge.libpierui.adapter.drag.BaseTouchDragAdapter;
import global.longbridge.libpierui.adapter.drag.TouchCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sortevent.SortEvent;

import skin.support.content.res.SkinCompatResources;

import eventbus.EventBusRegistry;

import appcontext.AppContextHolder;

import itemtouch.ItemTouchViewHolder;

/**
 * <p>
 * 持仓分组设置
 */
@Route(path = "/settings/hold_group")
public class HoldingGroupSettingActivity extends SettingBaseActivity {

    @BindView(R2.id.switch_auto_sort)
    CommonListItemView autoSortSwitch;
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    private HoldingGroupAdapter adapter;
    /**
     * Changed only in place, with clear and addAll, followed by notifyDataSetChanged.
     */
    private List<GroupItem> holdingGroups = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, HoldingGroupSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_holdgroup_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_holding_market_label);

        boolean autoSort = AccountManager.isHoldAutoSort();
        // The saved state is set before the listener is attached below.
        autoSortSwitch.getSwitch().setCheckedSilent(autoSort);
        autoSortSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            AccountManager.setHoldAutoSort(isChecked);
            // The saved order is read before the list is reloaded; below it decides whether a
            // default order must be written.
            String sortListStr = AccountManager.getHoldSortOrder();
            holdingGroups.clear();
            List<GroupItem> groupInfoList = ServiceRouter.instance.wealthService().getQuoteList(this);
            holdingGroups.addAll(groupInfoList);
            adapter.setDragEnabled(!isChecked);
            adapter.notifyDataSetChanged();
            // When auto sort is switched off and no order has been saved yet, the current list
            // order is saved, so manual sorting starts from it. For example, if sortListStr is
            // empty and there are three groups, their ids are written.
            if (!isChecked) {
                //初始没有设置排序用默认的保存
                if (TextUtils.isEmpty(sortListStr) && !holdingGroups.isEmpty()) {
                    saveSortOrder();
                }
            }
            EventBusRegistry.post(new SortEvent("sort", true));
        });

        // Initial load. The toggle listener above reloads the list the same way on each change.
        List<GroupItem> groupInfoList = ServiceRouter.instance.wealthService().getQuoteList(this);
        holdingGroups.addAll(groupInfoList);
        // refreshAfterDrag acts as the SortChangeListener. Each view holder calls it when its row
        // is dropped.
        adapter = new HoldingGroupAdapter(holdingGroups, this::refreshAfterDrag);
        // TouchCallback handles drag gestures for the adapter, and startDrag is handed to the
        // adapter so that touching a row's drag icon starts a drag.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new TouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        // Dragging is allowed only while auto sort is off.
        adapter.setDragEnabled(!autoSort);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnDragFlagClickListener(touchHelper::startDrag);
        // The drag icon's touch listener turns scrolling off and on only when the layout manager
        // is a CustomScrollerLayoutManager.
        recyclerView.setLayoutManager(new CustomScrollerLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(getContext())
                .orientation(LinearLayoutManager.VERTICAL)
                .color(SkinCompatResources.getColor(getContext(), R.color.line_color))
                .paddingRight(DensityUtils.dp2px(16f))
                .paddingLeft(DensityUtils.dp2px(16f))
                .build());
    }

    /**
     * Skips notifyDataSetChanged while the RecyclerView is computing a layout, because
     * RecyclerView throws IllegalStateException for changes at that point. The order is saved and
     * the event is posted either way.
     */
    private void refreshAfterDrag() {
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
        saveSortOrder();
        EventBusRegistry.post(new SortEvent("sort", true));
    }

    /**
     * An empty list writes nothing, so the previously saved order stays. Rows that are not
     * sortable or have an empty id are left out: with A (sortable, id 1), B (not sortable) and C
     * (sortable, id 3), the saved value is "1,3".
     */
    private void saveSortOrder() {
        if (holdingGroups.isEmpty()) {
            return;
        }
        List<String> sortGroupIdList = new ArrayList<>();
        for (GroupItem groupInfo : holdingGroups) {
            if (groupInfo.isSortable() && !TextUtils.isEmpty(groupInfo.getGroupId())) {
                sortGroupIdList.add(groupInfo.getGroupId());
            }
        }
        AccountManager.setHoldSortOrder(TextUtils.join(",", sortGroupIdList));
    }

    private static class HoldingGroupAdapter extends BaseTouchDragAdapter<GroupItem, HoldingGroupViewHolder> {
        /**
         * Stays false until the activity calls setDragEnabled. A new value shows in the rows only
         * after a rebind, which is why callers follow it with notifyDataSetChanged.
         */
        private boolean dragEnabled = false;
        private SortChangeListener sortListener;
        private AccountService accountService;
        /**
         * Loaded once in the constructor, changed on each switch toggle and written back in full
         * each time.
         */
        private JSONObject switchStates;

        public HoldingGroupAdapter(List<GroupItem> holdingGroups, SortChangeListener listener) {
            super(R.layout.account_activity_holdgroup_item, holdingGroups);
            accountService = ServiceRouter.instance.accountService();
            switchStates = accountService.getHoldGroupSwitches();
            sortListener = listener;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Only the target row is checked: a move onto a non-sortable row returns without
            // moving anything, so fixed rows keep their places.
            GroupItem holdingGroup = getData().get(toPosition);
            if (!holdingGroup.isSortable()) {
                return;
            }
            super.onItemMove(fromPosition, toPosition);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void convert(@NonNull HoldingGroupViewHolder helper, GroupItem item) {
            HoldingGroupViewHolder.getIconView(helper).setImageResource(item.getIconRes());
            HoldingGroupViewHolder.getNameView(helper).setText(item.getName());
            HoldingGroupViewHolder.getSwitcherView(helper).setButtonDrawable(SkinCompatResources.getDrawable(AppContextHolder.getContext(), R.drawable.commonui_icon_switch));
            HoldingGroupViewHolder.getSwitcherView(helper).setCheckedSilent(item.isEnabled());
            // A toggle stores key to state in switchStates, saves the whole object, updates the
            // item and posts a SortEvent named after the item's key. A JSONException is rethrown
            // unchecked.
            HoldingGroupViewHolder.getSwitcherView(helper).setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    switchStates.put(item.getKey(), isChecked);
                    accountService.setHoldGroupSwitches(switchStates);
                    item.setEnabled(isChecked);
                    EventBusRegistry.post(new SortEvent(item.getKey(), true));
                } catch (JSONException ex) {
                    throw new RuntimeException(ex);
                }

            });
            // The drag icon is shown only when dragging is enabled and the row is sortable.
            HoldingGroupViewHolder.getDragView(helper).setVisibility(dragEnabled && item.isSortable() ? View.VISIBLE : View.GONE);
            // On ACTION_DOWN on a visible icon, list scrolling is turned off and the drag starts.
            // ACTION_UP or ACTION_CANCEL turns scrolling back on. The listener returns false, so
            // the touch is not consumed.
            HoldingGroupViewHolder.getDragView(helper).setOnTouchListener((v, event) -> {
                        RecyclerView recyclerView = getRecyclerView();

                        if (item.isSortable() && recyclerView != null) {
                            if (dragEnabled) {
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (v.getVisibility() == View.VISIBLE) {
                                        // A drag is not started while a layout is being computed
                                        // or before a drag listener has been set.
                                        if (!recyclerView.isComputingLayout() && onDragFlagClickListener != null) {
                                            if (layoutManager instanceof CustomScrollerLayoutManager) {
                                                ((CustomScrollerLayoutManager) layoutManager).setScrollEnabled(false);
                                            }

                                            onDragFlagClickListener.onDragFlagClick(helper);
                                        }
                                    }
                                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    if (layoutManager instanceof CustomScrollerLayoutManager) {
                                        ((CustomScrollerLayoutManager) layoutManager).setScrollEnabled(true);
                                    }
                                }
                            }
                        }
                        return false;
                    }
            );
        }

        public void setDragEnabled(boolean enabled) {
            this.dragEnabled = enabled;
        }


        @Override
        protected HoldingGroupViewHolder createBaseViewHolder(View view) {
            // Each holder gets the sort listener so it can report its own drop back to the
            // activity.
            return new HoldingGroupViewHolder(view, sortListener);
        }

        @Override
        public void onBindViewHolder(@NonNull HoldingGroupViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Caches the row's child views once and responds to the drag helper's select and clear
     * callbacks.
     */
    private static class HoldingGroupViewHolder extends BaseViewHolder implements ItemTouchViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private ImageView dragView;
        private SilentCheckBox switcherView;
        private SortChangeListener listener;

        public HoldingGroupViewHolder(View view, SortChangeListener listener) {
            super(view);
            this.listener = listener;
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            dragView = view.findViewById(R.id.iv_drag);
            switcherView = view.findViewById(R.id.switcher);
        }

        /**
         * Static accessors let the adapter reach the cached views without exposing the fields.
         */
        static ImageView getIconView(HoldingGroupViewHolder holder) {
            return holder.iconView;
        }

        static ImageView getDragView(HoldingGroupViewHolder holder) {
            return holder.dragView;
        }

        static TextView getNameView(HoldingGroupViewHolder holder) {
            return holder.nameView;
        }

        static SilentCheckBox getSwitcherView(HoldingGroupViewHolder holder) {
            return holder.switcherView;
        }

        @Override
        public void onItemSelected() {
            // Clears the background while the row is selected. onItemClear puts the background
            // back and reports the sort change once the row is dropped.
            itemView.setBackground(null);
        }

        @Override
        public void onItemClear() {
            // The background colour is resolved through SkinCompatResources, so it follows the
            // active skin.
            itemView.setBackgroundColor(SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.front_bg_color));
            if (listener != null) {
                listener.onSortChanged();
            }
        }
    }

    /**
     * Passes a row's drop from a view holder back to the activity.
     */
    private interface SortChangeListener {
        void onSortChanged();
    }
}
