/*
 * Inflates the buy setting layout and hands the caller its LinearLayout root with five child
 * views: two single-choice flexbox rows, a segmented control and two text views. The children are
 * looked up once at construction, and inflate is the sole factory because the constructor is
 * private.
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
 * Binding of layout_intraday_buy_setting.
 */
public final class LayoutIntradayBuySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final com.melritec.common.uiLib.SingleChoiceFlexboxLayout flexBuyPrice;

  @NonNull
  public final com.melritec.common.uiLib.SingleChoiceFlexboxLayout flexBuyQty;

  @NonNull
  public final global.longbridge.libpierui.segment.SegmentedControlView segmentTabBuyNum;

  @NonNull
  public final android.widget.TextView tvBuyQtyCustomSetting;

  @NonNull
  public final android.widget.TextView buyQtyEmptyView;

  /**
   * Every field is found by id under the root, not under parent, so the layout must keep these ids
   * for the fields to be set.
   */
  private LayoutIntradayBuySettingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    flexBuyPrice = rootView.findViewById(R.id.flex_buy_price);
    flexBuyQty = rootView.findViewById(R.id.flex_buy_qty);
    segmentTabBuyNum = rootView.findViewById(R.id.segment_tab_buy_num);
    tvBuyQtyCustomSetting = rootView.findViewById(R.id.tv_buy_qty_custom_setting);
    buyQtyEmptyView = rootView.findViewById(R.id.buy_qty_empty_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIntradayBuySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent,
    // while the add is decided separately below.
    View root = inflater.inflate(R.layout.layout_intraday_buy_setting, parent, false);
    // With attachToParent true, parent must be non-null for addView; with false, the root comes
    // back detached and parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root element to be a LinearLayout.
    return new LayoutIntradayBuySettingBinding((LinearLayout) root);
  }
}
