/*
 * Inflates the layout and keeps its LinearLayout root with three text views, which the private
 * constructor looks up once by id. Because the constructor is private, inflate is the only way to
 * build one, and the fields never change afterwards.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of layout_deal_intraday_expand_layout: margin ratios, trading-hours status, countdown.
 */
public final class LayoutDealIntradayExpandLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMarginRatio;

  @NonNull
  public final TextView tvTradeTimeStatus;

  @NonNull
  public final TextView tvCountdown;

  private LayoutDealIntradayExpandLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Each view is found under the inflated root, so the layout must keep these three ids for the
    // fields to be set.
    tvMarginRatio = rootView.findViewById(R.id.tv_margin_ratio);
    tvTradeTimeStatus = rootView.findViewById(R.id.tv_trade_time_status);
    tvCountdown = rootView.findViewById(R.id.tv_countdown);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDealIntradayExpandLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but not attaching lets the inflater build layout params that fit parent,
    // while the add itself is left to the next step.
    View root = inflater.inflate(R.layout.layout_deal_intraday_expand_layout, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; when
    // false, parent may be null and the root is returned detached.
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root element must be a LinearLayout for this cast to pass.
    return new LayoutDealIntradayExpandLayoutBinding((LinearLayout) root);
  }
}
