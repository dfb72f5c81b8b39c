/*
 * Inflates the title layout straight into a given parent, then builds the binding from views
 * looked up under that parent. Because the layout's contents are merged into parent, parent is
 * what getRoot returns.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of market_deal_top_title (a merge layout): back, the stock's code and name, and the
 * right-hand icon of the order page's title.
 */
public final class MarketDealTopTitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvStockNameCode;

  @NonNull
  public final ImageView ivRight;

  private MarketDealTopTitleBinding(@NonNull View rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvStockNameCode, @NonNull ImageView ivRight) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvStockNameCode = tvStockNameCode;
    this.ivRight = ivRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketDealTopTitleBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to parent, which a merge layout needs because it has no
    // root element of its own to hand back.
    inflater.inflate(R.layout.market_deal_top_title, parent);
    // Lookups search all of parent's descendants, so if parent already holds a view with one of
    // these ids, the first match in the tree is the one bound.
    return new MarketDealTopTitleBinding(parent, parent.findViewById(R.id.iv_back),
        parent.findViewById(R.id.tv_stock_name_code), parent.findViewById(R.id.iv_right));
  }
}
