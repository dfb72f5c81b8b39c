/*
 * Inflates the sell setting layout and hands back its LinearLayout root with five child views: two
 * single-choice flexbox rows, a segmented control and two text views. The private constructor
 * finds each one once by id, so inflate is the only way to obtain the binding.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of layout_intraday_sell_setting.
 */
public final class LayoutIntradaySellSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final com.melritec.common.uiLib.SingleChoiceFlexboxLayout flexPriceTag;

  @NonNull
  public final com.melritec.common.uiLib.SingleChoiceFlexboxLayout flexSellQty;

  @NonNull
  public final global.longbridge.libpierui.segment.SegmentedControlView segmentTabSellNum;

  @NonNull
  public final android.widget.TextView tvSellQtyCustomSetting;

  @NonNull
  public final android.widget.TextView tvSellQtyEmpty;

  /**
   * Lookups run under the inflated root, so the layout must keep these five ids for the fields to
   * be set.
   */
  private LayoutIntradaySellSettingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    flexPriceTag = rootView.findViewById(R.id.flex_price_tag);
    flexSellQty = rootView.findViewById(R.id.flex_sell_qty);
    segmentTabSellNum = rootView.findViewById(R.id.segment_tab_sell_num);
    tvSellQtyCustomSetting = rootView.findViewById(R.id.tv_sell_qty_custom_setting);
    tvSellQtyEmpty = rootView.findViewById(R.id.tv_sell_qty_empty);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIntradaySellSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater size the root for parent while
    // the add stays optional.
    View root = inflater.inflate(R.layout.layout_intraday_sell_setting, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; when
    // false, the root is returned with no parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast holds only while the layout's root element is a LinearLayout.
    return new LayoutIntradaySellSettingBinding((LinearLayout) root);
  }
}
