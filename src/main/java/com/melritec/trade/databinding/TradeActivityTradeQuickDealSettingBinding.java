/*
 * Binds the quick deal setting screen: a linear root that holds the switch row, the two mode rows
 * and the container around the modes. Inflation inflates with an optional parent for layout
 * params, adds the root only when asked, and then runs bind. bind casts the root and passes the
 * four looked-up views straight into the constructor.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.trade.R;

/**
 * Binding of trade_activity_trade_quick_deal_setting: the quick trade switch and the two modes
 * it offers.
 */
public final class TradeActivityTradeQuickDealSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The switch row, separate from modeGroup, so it stays reachable whatever is done to the mode
   * container.
   */
  @NonNull
  public final CommonListItemView quickDealSwitch;

  /**
   * modeQuick and modeNormal are the two choices inside modeGroup; the binding itself does nothing
   * to keep them exclusive.
   */
  @NonNull
  public final CommonListItemView modeQuick;

  @NonNull
  public final CommonListItemView modeNormal;

  /**
   * The ll_quick_deal_modes container, typed as LinearLayout; a view of another class under that
   * id throws ClassCastException when bind runs.
   */
  @NonNull
  public final LinearLayout modeGroup;

  private TradeActivityTradeQuickDealSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CommonListItemView quickDealSwitch, @NonNull CommonListItemView modeQuick,
      @NonNull CommonListItemView modeNormal, @NonNull LinearLayout modeGroup) {
    this.rootView = rootView;
    this.quickDealSwitch = quickDealSwitch;
    this.modeQuick = modeQuick;
    this.modeNormal = modeNormal;
    this.modeGroup = modeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeActivityTradeQuickDealSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeActivityTradeQuickDealSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.trade_activity_trade_quick_deal_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TradeActivityTradeQuickDealSettingBinding bind(@NonNull View view) {
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    LinearLayout rootView = (LinearLayout) view;
    // Arguments go in constructor order: switch, quick mode, normal mode, then the group. The
    // first three share a type, so swapping them would still compile.
    return new TradeActivityTradeQuickDealSettingBinding(rootView,
        rootView.findViewById(R.id.quick_deal_switch), rootView.findViewById(R.id.quick_deal_mode_quick),
        rootView.findViewById(R.id.quick_deal_mode_normal), rootView.findViewById(R.id.ll_quick_deal_modes));
  }
}
