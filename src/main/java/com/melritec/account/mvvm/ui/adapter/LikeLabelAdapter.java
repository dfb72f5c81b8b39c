/*
 * Adapter for the guide's interest-label list: each row binds a LikeLabelViewModel, and a tap
 * toggles that model's selected flag, logs a guide event and tells an optional
 * OnLabelSelectListener the row position. The optional maxCount caps how many rows are shown.
 * getSelectedIds and getSelectedNames read the selected flags across the whole data list, so a
 * host view reads the selections after taps.
 */
package com.melritec.account.mvvm.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.account.databinding.ItemLikeLabelBinding;
import com.melritec.account.mvvm.viewmodel.LikeLabelViewModel;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.adapter.BaseBindingAdapter;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsTracker;

public class LikeLabelAdapter extends BaseBindingAdapter<ItemLikeLabelBinding, LikeLabelViewModel> {

    public interface OnLabelSelectListener {
        void onLabelSelected(int pos);
    }

    /**
     * -1 means no cap; any other value goes to Math.min in getItemCount.
     */
    private int maxCount = -1;

    private OnLabelSelectListener listener = null;

    private int style;

    public LikeLabelAdapter(@Nullable List<LikeLabelViewModel> data, int maxCount, int style) {
        this(data);
        this.style = style;
        this.maxCount = maxCount;
    }


    public void setOnItemSelectedListener(OnLabelSelectListener listener) {
        this.listener = listener;
    }

    @SensorsDataInstrumented
    private void onItemClick(LikeLabelViewModel item, int position, View view) {
        // The event name is picked from the state before the toggle, so tapping a selected label
        // logs a cancel; position + 1 makes the logged index 1-based.
        AnalyticsTracker.trackGuide("step-1", item.selected.get() ? "stock-tag-cancel" : "stock-tag-select", position + 1, item.name.get());
        item.selected.set(!item.selected.get());
        if (listener != null) {
            listener.onLabelSelected(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public LikeLabelAdapter(@Nullable List<LikeLabelViewModel> data) {
        super(data);
    }


    @Override
    public int getItemCount() {
        // Example: with maxCount 3 and 5 items, 3 rows show; with 2 items, 2 rows show.
        if (maxCount == -1) {
            return super.getItemCount();
        } else {
            return Math.min(maxCount, super.getItemCount());
        }
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.item_like_label;
    }

    @Override
    protected void onBindItem(ItemLikeLabelBinding binding, LikeLabelViewModel item, int position, BaseViewHolder holder) {
        if (item == null) {
            return;
        }
        binding.setModel(item);
        int margin = DensityUtils.dp2px(8.0F);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
        // Only the first row has no top gap, which gives 8dp spacing between rows; the other
        // margins are reset because a recycled view keeps the layout params set on an earlier
        // bind.
        layoutParams.topMargin = position == 0 ? 0 : margin;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;


        // TextUtils.isEmpty treats null as empty, so a missing description also hides the line.
        binding.tvDesc.setVisibility(TextUtils.isEmpty(item.description.get()) ? View.GONE : View.VISIBLE);

        ImageLoader.loadImage(binding.ivIcon, item.iconUrl.get());
        binding.tvName.setText(item.name.get());
        binding.tvDesc.setText(item.description.get());
        // The lambda captures the position at bind time, and that value is what onItemClick logs
        // and hands to the listener.
        binding.getRoot().setOnClickListener(v -> onItemClick(item, position, v));
    }

    public List<String> getSelectedIds() {
        List<String> selectedIds = new ArrayList<>();
        for (LikeLabelViewModel item : getData()) {
            if (item.selected.get()) {
                selectedIds.add(item.id.get());
            }
        }
        return selectedIds;
    }

    public List<String> getSelectedNames() {
        List<String> selectedIds = new ArrayList<>();
        for (LikeLabelViewModel item : getData()) {
            if (item.selected.get()) {
                selectedIds.add(item.name.get());
            }
        }
        return selectedIds;
    }
}
