/*
 * Adapter for an option chain list with two row kinds, option rows and a last-done row for the
 * underlying stock, chosen by each item's itemType. Option rows hold a left and right
 * ScrollerOptionDataItem that are registered with a shared ScrollSynchronizer and moved to its
 * last offset on bind, so horizontally scrolled columns stay lined up across rows. Display mode
 * and filter are copied from OptionDisplayConfig at construction and change only through
 * refreshDisplayConfig; rise, flat and fall colors come from AccountService through
 * loadColorConfig. selectItem and stockDetail are passed to every option row on bind.
 */
package com.melritec.market.mvp.ui.widget.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.market.R;
import com.melritec.android.libui.scroll.ScrollSynchronizer;

import java.text.DecimalFormat;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class OptionListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_OPTION = 0;
    public static final int TYPE_LAST_DONE = 1;
    private final Context context;
    /**
     * Held by reference, not copied; changes made to the list elsewhere show up on the next bind.
     */
    private final List<OptionChainData> items;
    private final ScrollSynchronizer scrollSynchronizer;
    private String selectItem;
    int riseColor;
    int flatColor;
    int fallColor;
    /**
     * Snapshots of the shared config; refreshDisplayConfig re-reads them, and rows must be rebound
     * for the new values to show.
     */
    private int displayMode = OptionDisplayConfig.getInstance().getDisplayMode();
    private String displayFilter = OptionDisplayConfig.getInstance().getDisplayFilter();
    /**
     * Row heights in pixels read once from dimension resources; spacingPx is 8dp converted by
     * DensityUtils.
     */
    float doubleItemHeight;
    float itemHeight;
    int spacingPx;
    protected AccountService accountService;
    private StockDetail stockDetail;

    private CustomEventCallback customEventCallback;

    public OptionListAdapterNew(Context context, List<OptionChainData> optionList, ScrollSynchronizer scrollSynchronizer, CustomEventCallback customEventCallback) {
        accountService = ServiceRouter.instance.accountService();
        this.items = optionList;
        this.scrollSynchronizer = scrollSynchronizer;
        this.context = context;
        loadColorConfig();
        this.customEventCallback = customEventCallback;
        doubleItemHeight = context.getResources().getDimension(R.dimen.option_item_height_double);
        itemHeight = context.getResources().getDimension(R.dimen.option_item_height);
        spacingPx = DensityUtils.dp2px(8.0F);
    }

    private float computeTotalExercisePriceWidth() {
        // Column count from OptionDisplayConfig times one column's width dimension, so 3 columns
        // of 60px give 180.
        return OptionDisplayConfig.getInstance().getColumns().size() * context.getResources().getDimension(R.dimen.option_exercise_price_width);
    }

    @Override
    public int getItemCount() {
        // A list that CollectionUtils reports as empty gives 0 rows.
        if (CollectionUtils.isEmpty(items)) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The item's own itemType decides the row kind; only TYPE_OPTION and TYPE_LAST_DONE get
        // special handling below.
        OptionChainData optionChainData = items.get(position);
        return optionChainData.itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's type, so the cast matches the holder made in
        // onCreateViewHolder; other types bind nothing.
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_OPTION:
                OptionViewHolder optionHolder = (OptionViewHolder) holder;

                optionHolder.bind(items.get(position), customEventCallback);
                // A recycled row may hold an old offset, so each shown side jumps to the
                // synchronizer's last x before it is displayed.
                optionHolder.rightItem.syncScroll(scrollSynchronizer.getLastSyncX(), true);
                if (OptionDisplayConfig.showLeftSide(displayMode, displayFilter)) {
                    optionHolder.leftItem.syncScroll(scrollSynchronizer.getLastSyncX(), true);
                    // Registering on bind also covers a holder that was created while the left
                    // side was hidden.
                    scrollSynchronizer.register(optionHolder.leftItem);
                }
                break;
            case TYPE_LAST_DONE:
                LastDoneViewHolder lastDoneHolder = (LastDoneViewHolder) holder;
                final OptionChainData optionChainData = items.get(position);
                lastDoneHolder.bind(optionChainData);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's layout params apply. Option
        // rows register the right side at once and the left side only when shown; an unknown type
        // still gets an option row, with no registration.
        if (viewType == TYPE_LAST_DONE) {
            return new LastDoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_view_option_item_last_done, parent, false));
        } else if (viewType == TYPE_OPTION) {
            OptionViewHolder holder = new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_view_option_item_option, parent, false));
            scrollSynchronizer.register(holder.rightItem);
            if (OptionDisplayConfig.showLeftSide(displayMode, displayFilter)) {
                scrollSynchronizer.register(holder.leftItem);
            }
            return holder;
        } else {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_view_option_item_option, parent, false));
        }
    }

    /**
     * Title row holder: hides the left title when the left side is off and fills the right title
     * with setData(true).
     */
    class OptionTitleViewHolder extends RecyclerView.ViewHolder {

        private ScrollerOptionTitleItem leftTitleItem;
        private ScrollerOptionTitleItem rightTitleItem;

        public OptionTitleViewHolder(@NonNull View view) {
            super(view);
            leftTitleItem = view.findViewById(R.id.scroll_view_left);
            rightTitleItem = view.findViewById(R.id.scroll_view_right);
        }

        public void bind(OptionChainData optionChainData) {
            if (optionChainData == null) {
                return;
            }
            if (OptionDisplayConfig.showLeftSide(displayMode, displayFilter)) {
                leftTitleItem.setVisibility(View.VISIBLE);
                leftTitleItem.setData(false);
            } else {
                leftTitleItem.setVisibility(View.GONE);
            }
            rightTitleItem.setData(true);
        }
    }

    public class LastDoneViewHolder extends RecyclerView.ViewHolder {

        private View background;
        private TextView priceText;

        public LastDoneViewHolder(@NonNull View view) {
            super(view);
            priceText = view.findViewById(R.id.tv_price);
            background = view.findViewById(R.id.cl_bg);
        }

        public void bind(OptionChainData optionChainData) {
            if (optionChainData == null) {
                return;
            }
            // Builds one line from the label string, lastDone, the formatted change and the change
            // rate, joined by two spaces; the decimal format's scale comes from
            // QuoteUtils.getPriceScale on lastDone. Change is taken from lastDone and prevClose
            // through NumberUtils on their string forms, and its sign picks the branch below.
            DecimalFormat formatter = NumberFormatUtils.getDecimalFormat(QuoteUtils.getPriceScale(optionChainData.lastDone));
            double change = NumberUtils.subtract(String.valueOf(optionChainData.lastDone), String.valueOf(optionChainData.prevClose));
            String changeRate = QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(change), String.valueOf(optionChainData.prevClose)));
            priceText.setText(context.getString(R.string.option_stock_last_done_price)
                    .concat(optionChainData.lastDone)
                    .concat("  ")
                    .concat(QuoteUtils.formatChangeAmount(change, formatter))
                    .concat("  ")
                    .concat(changeRate));
            // Text uses the account's rise color; the tint follows isRedRise, color_orange_10 when
            // true and color_cyan_20 otherwise, and the fall branch swaps the two.
            if (change > 0) {
                priceText.setTextColor(riseColor);
                if (accountService.isRedRise()) {
                    background.setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_orange_10));
                } else {
                    background.setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_cyan_20));
                }
            } else if (change == 0) {
                priceText.setTextColor(flatColor);
                background.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color));
            } else {
                priceText.setTextColor(fallColor);
                if (accountService.isRedRise()) {
                    background.setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_cyan_20));
                } else {
                    background.setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_orange_10));
                }
            }
        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public View exercisePriceLayout;
        public AppCompatTextView exercisePriceText;
        public AppCompatTextView isOldText;
        public ScrollerOptionDataItem leftItem;
        public ScrollerOptionDataItem rightItem;

        public OptionViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
            exercisePriceLayout = view.findViewById(R.id.ll_exercise_price);
            leftItem = view.findViewById(R.id.scroll_view_left);
            rightItem = view.findViewById(R.id.scroll_view_right);
            exercisePriceText = view.findViewById(R.id.tv_title_exercise_price);
            isOldText = view.findViewById(R.id.tv_title_is_old);
        }

        /**
         * Null data leaves the row as last bound. The left side is shown and filled only when
         * OptionDisplayConfig.showLeftSide allows; the right side is always filled, with false
         * passed for left and true for right.
         */
        public void bind(OptionChainData optionChainData, CustomEventCallback customEventCallback) {
            if (optionChainData == null) {
                return;
            }
            if (OptionDisplayConfig.showLeftSide(displayMode, displayFilter)) {
                leftItem.setVisibility(View.VISIBLE);
                leftItem.setSelectItem(selectItem);
                leftItem.setData(optionChainData, false, displayMode, displayFilter, stockDetail);
            } else {
                leftItem.setVisibility(View.GONE);
            }
            rightItem.setSelectItem(selectItem);
            rightItem.setData(optionChainData, true, displayMode, displayFilter, stockDetail);
            isOldText.setVisibility(View.GONE);
            exercisePriceText.setText(optionChainData.exercisePrice.getPrice());
            // Both params are edited in place; the taller height applies only in mode 1 with
            // filter ALL, ignoring case. The exercise price block is spacingPx taller than the
            // row, and the int casts drop fractions, so 44.6px becomes 44.
            ViewGroup.LayoutParams layoutParams = exercisePriceLayout.getLayoutParams();
            ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
            //如果当前是全部显隐模式，窝轮的高度调整两倍
            if (displayMode == 1 && displayFilter.equalsIgnoreCase("ALL")) {
                layoutParams.height = (int) doubleItemHeight + spacingPx;
                rootLayoutParams.height = (int) doubleItemHeight;
            } else {
                layoutParams.height = (int) itemHeight + spacingPx;
                rootLayoutParams.height = (int) itemHeight;
            }

            // Both sides get the callback, even when the left side is hidden.
            leftItem.setCustomEventCallback(customEventCallback);
            rightItem.setCustomEventCallback(customEventCallback);
        }
    }

    /**
     * Can be called again to reload from AccountService; rows already bound keep their old colors
     * until they are rebound.
     */
    public void loadColorConfig() {
        riseColor = accountService.getRiseColor();
        flatColor = accountService.getFlatColor();
        fallColor = accountService.getFallColor();
    }

    public void refreshDisplayConfig() {
        this.displayMode = OptionDisplayConfig.getInstance().getDisplayMode();
        this.displayFilter = OptionDisplayConfig.getInstance().getDisplayFilter();
    }

    /**
     * Read by each option row on bind; a new value shows only on rows bound after the change.
     */
    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
    }

    public void setStockDetail(StockDetail stockDetail) {
        this.stockDetail = stockDetail;
    }

}
