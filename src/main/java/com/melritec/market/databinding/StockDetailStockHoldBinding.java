/*
 * Keeps direct references to the many views of a holdings panel. It has a locked area with a trade
 * text, and a content area with a folded part and an expanded part. The folded part shows today
 * and float income titles, values and ratios. The expanded part has backgrounds, values, ratios
 * and blur images for both incomes, plus quantity, market value and cost details. Further fields
 * cover an option chance area with a Lottie animation, sell and place order texts, and an
 * underlying option view. inflate and bind both reach the constructor, which finds every view once
 * by id.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailStockHoldUnderlyingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_detail_stock_hold.xml.
 */
public class StockDetailStockHoldBinding extends ViewDataBinding {
    /**
     * The container, locked and content layouts are separate LinearLayouts. Nothing here switches
     * between them; callers choose which to show.
     */
    @NonNull
    public final LinearLayout llHoldContainer;
    @NonNull
    public final LinearLayout llHoldLocked;
    @NonNull
    public final TextView tvTrade;
    @NonNull
    public final LinearLayout llHoldContent;
    /**
     * The fold group covers the fold layout through tvFoldFloatIncomeRatio. It carries the share
     * text, the fold arrow, and a title, value and ratio each for today and float income.
     */
    @NonNull
    public final LinearLayout llFold;
    @NonNull
    public final TextView tvShare;
    @NonNull
    public final ImageView ivFoldArrow;
    @NonNull
    public final TextView tvFoldTodayIncomeTitle;
    @NonNull
    public final TextView tvFoldTodayIncome;
    @NonNull
    public final TextView tvFoldTodayIncomeRatio;
    @NonNull
    public final TextView tvFoldFloatIncomeTitle;
    @NonNull
    public final TextView tvFoldFloatIncome;
    @NonNull
    public final TextView tvFoldFloatIncomeRatio;
    /**
     * The expand group mirrors the fold group's incomes. Each income has a background view, a
     * value, a ratio and a blur image, and the today and float sets use parallel names.
     */
    @NonNull
    public final LinearLayout llExpand;
    @NonNull
    public final View viewTodayIncomeBg;
    @NonNull
    public final TextView tvTodayIncome;
    @NonNull
    public final TextView tvTodayIncomeRatio;
    @NonNull
    public final ImageView ivTodayIncomeBlur;
    @NonNull
    public final View viewFloatIncomeBg;
    @NonNull
    public final TextView tvFloatIncome;
    @NonNull
    public final TextView tvFloatIncomeRatio;
    @NonNull
    public final ImageView ivFloatIncomeBlur;
    /**
     * The expand detail layout holds the quantity, market value and cost texts.
     */
    @NonNull
    public final LinearLayout llExpandDetail;
    @NonNull
    public final TextView tvQuantity;
    @NonNull
    public final TextView tvMarketValue;
    @NonNull
    public final TextView tvCost;
    @NonNull
    public final LinearLayout llOptionChance;
    /**
     * LottieAnimationView comes from the Lottie library. It is only located here; loading and
     * playing an animation is left to callers.
     */
    @NonNull
    public final LottieAnimationView lottieOptionChance;
    @NonNull
    public final TextView tvSell;
    @NonNull
    public final TextView tvPlaceOrder;
    /**
     * StockDetailStockHoldUnderlyingView lives in the stock detail widget package and is located
     * by the view_underlying_option id.
     */
    @NonNull
    public final StockDetailStockHoldUnderlyingView viewUnderlyingOption;

    /**
     * There are thirty-one lookups, one per field, all under root. The layout must define every
     * id, since findViewById returns null when an id is not found.
     */
    protected StockDetailStockHoldBinding(@NonNull View root) {
        super(root);
        llHoldContainer = root.findViewById(R.id.ll_hold_container);
        llHoldLocked = root.findViewById(R.id.ll_hold_locked);
        tvTrade = root.findViewById(R.id.tv_trade);
        llHoldContent = root.findViewById(R.id.ll_hold_content);
        llFold = root.findViewById(R.id.ll_fold);
        tvShare = root.findViewById(R.id.tv_share);
        ivFoldArrow = root.findViewById(R.id.iv_fold_arrow);
        tvFoldTodayIncomeTitle = root.findViewById(R.id.tv_fold_today_income_title);
        tvFoldTodayIncome = root.findViewById(R.id.tv_fold_today_income);
        tvFoldTodayIncomeRatio = root.findViewById(R.id.tv_fold_today_income_ratio);
        tvFoldFloatIncomeTitle = root.findViewById(R.id.tv_fold_float_income_title);
        tvFoldFloatIncome = root.findViewById(R.id.tv_fold_float_income);
        tvFoldFloatIncomeRatio = root.findViewById(R.id.tv_fold_float_income_ratio);
        llExpand = root.findViewById(R.id.ll_expand);
        viewTodayIncomeBg = root.findViewById(R.id.view_today_income_bg);
        tvTodayIncome = root.findViewById(R.id.tv_today_income);
        tvTodayIncomeRatio = root.findViewById(R.id.tv_today_income_ratio);
        ivTodayIncomeBlur = root.findViewById(R.id.iv_today_income_blur);
        viewFloatIncomeBg = root.findViewById(R.id.view_float_income_bg);
        tvFloatIncome = root.findViewById(R.id.tv_float_income);
        tvFloatIncomeRatio = root.findViewById(R.id.tv_float_income_ratio);
        ivFloatIncomeBlur = root.findViewById(R.id.iv_float_income_blur);
        llExpandDetail = root.findViewById(R.id.ll_expand_detail);
        tvQuantity = root.findViewById(R.id.tv_quantity);
        tvMarketValue = root.findViewById(R.id.tv_market_value);
        tvCost = root.findViewById(R.id.tv_cost);
        llOptionChance = root.findViewById(R.id.ll_option_chance);
        lottieOptionChance = root.findViewById(R.id.lottie_option_chance);
        tvSell = root.findViewById(R.id.tv_sell);
        tvPlaceOrder = root.findViewById(R.id.tv_place_order);
        viewUnderlyingOption = root.findViewById(R.id.view_underlying_option);
    }

    @NonNull
    public static StockDetailStockHoldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with parent so its layout_ attributes resolve, while staying
        // detached so the returned view is the layout's own root. It is attached only when
        // attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.stock_detail_stock_hold, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StockDetailStockHoldBinding bind(@NonNull View root) {
        // root must be the root of stock_detail_stock_hold so that all thirty-one ids can be
        // found.
        return new StockDetailStockHoldBinding(root);
    }
}
