/*
 * Binds community members to item_like_community rows and keeps each member's selection in its
 * selected flag. A row tap toggles one flag, and selectAll or cancelAll sets every flag.
 * getItemCount caps the rows shown at maxCount unless it is -1, while getSelectedIds reads every
 * item in the data, including any beyond that cap. Guide analytics are sent for each tap and for
 * the select-all and cancel-all actions.
 */
package com.melritec.account.mvvm.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.databinding.ItemLikeCommunityBinding;
import com.melritec.account.mvvm.viewmodel.AccountCommunityViewModel;
import com.melritec.core.image.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.adapter.BaseBindingAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;

/**
 * Adapter for the novice guide's community members. Selection lives on each item's selected flag,
 * as in LikeLabelAdapter; -1 as maxCount shows every row.
 */
public class LikeCommunityChildAdapter extends BaseBindingAdapter<ItemLikeCommunityBinding, AccountCommunityViewModel> {

    public interface OnCommunitySelectListener {
        void onCommunitySelected(int pos);
    }

    /**
     * Caps the rows shown: 6 with 10 items shows 6, and 6 with 4 items shows 4.
     */
    private int maxCount = -1;

    private OnCommunitySelectListener listener = null;

    public LikeCommunityChildAdapter(@Nullable List<AccountCommunityViewModel> data, int maxCount, int style) {
        super(data);
        this.maxCount = maxCount;
    }

    public void setOnItemSelectedListener(OnCommunitySelectListener listener) {
        this.listener = listener;
    }

    public void selectAll() {
        AnalyticsTracker.trackGuide("step-3", "select-all", -1, "");
        for (AccountCommunityViewModel item : getData()) {
            // Only the flags change here; this method makes no notify call.
            item.selected.set(true);
        }
    }

    public void cancelAll() {
        AnalyticsTracker.trackGuide("step-3", "cancel-all", -1, "");
        for (AccountCommunityViewModel item : getData()) {
            item.selected.set(false);
        }
    }

    private void onItemClick(AccountCommunityViewModel item, int position, View view) {
        // The event name reflects the state before the toggle, so tapping a selected member
        // reports "people-cancel". The position is sent counting from 1.
        AnalyticsTracker.trackGuide("step-3", item.selected.get() ? "people-cancel" : "people-select", position + 1, item.userName.get());
        item.selected.set(!item.selected.get());
        if (listener != null) {
            listener.onCommunitySelected(position);
        }
        // The click is passed to the auto-track helper after the selection and listener have run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return maxCount == -1 ? super.getItemCount() : Math.min(maxCount, super.getItemCount());
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.item_like_community;
    }

    @Override
    protected void onBindItem(ItemLikeCommunityBinding binding, AccountCommunityViewModel item, int position, BaseViewHolder holder) {
        // A null item returns at once, so the row keeps whatever it was last bound with.
        if (item == null) {
            return;
        }
        binding.setModel(item);
        ImageLoader.loadImage(binding.ivAvatar, item.avatar.get());
        binding.tvName.setText(item.userName.get());
        binding.tvDesc.setText(item.description.get());
        // The description line is hidden when it is null or empty.
        binding.tvDesc.setVisibility(TextUtils.isEmpty(item.description.get()) ? View.GONE : View.VISIBLE);
        // The position is captured at bind time and passed on to both the analytics event and the
        // listener.
        binding.getRoot().setOnClickListener(v -> onItemClick(item, position, v));
    }

    public List<String> getSelectedIds() {
        List<String> selectedIds = new ArrayList<>();
        for (AccountCommunityViewModel item : getData()) {
            if (item.selected.get()) {
                // Ids are collected in data order.
                selectedIds.add(item.userId.get());
            }
        }
        return selectedIds;
    }
}
