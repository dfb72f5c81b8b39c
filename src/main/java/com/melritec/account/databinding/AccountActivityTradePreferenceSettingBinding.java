/*
 * Implements ViewBinding for the trade preference screen: a LinearLayout root holding seven
 * CommonListItemView rows. inflate builds the tree with no parent and passes it to bind. bind
 * looks up each row by id and hands all of them to the private constructor, so a binding is built
 * the same way whether the caller inflates the layout or already has the view.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;

/**
 * Binding for layout account_activity_trade_preference_setting.
 */
public final class AccountActivityTradePreferenceSettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, unlike the row fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonListItemView itemOrderType;

  @NonNull
  public final CommonListItemView itemOrderPrice;

  @NonNull
  public final CommonListItemView itemFirstSetting;

  @NonNull
  public final CommonListItemView itemSecondSetting;

  @NonNull
  public final CommonListItemView itemMostUsedRatio;

  @NonNull
  public final CommonListItemView itemMostUsedShow;

  @NonNull
  public final CommonListItemView itemOrderSubtract;

  /**
   * Takes views that are already resolved and does no lookups itself, so all id finding happens in
   * bind.
   */
  private AccountActivityTradePreferenceSettingBinding(@NonNull LinearLayout rootView, @NonNull CommonListItemView itemOrderType, @NonNull CommonListItemView itemOrderPrice, @NonNull CommonListItemView itemFirstSetting, @NonNull CommonListItemView itemSecondSetting, @NonNull CommonListItemView itemMostUsedRatio, @NonNull CommonListItemView itemMostUsedShow, @NonNull CommonListItemView itemOrderSubtract) {
    this.rootView = rootView;
    this.itemOrderType = itemOrderType;
    this.itemOrderPrice = itemOrderPrice;
    this.itemFirstSetting = itemFirstSetting;
    this.itemSecondSetting = itemSecondSetting;
    this.itemMostUsedRatio = itemMostUsedRatio;
    this.itemMostUsedShow = itemMostUsedShow;
    this.itemOrderSubtract = itemOrderSubtract;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountActivityTradePreferenceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to bind so that a single place maps ids to fields.
    return bind(inflater.inflate(R.layout.account_activity_trade_preference_setting, null, false));
  }

  @NonNull
  public static AccountActivityTradePreferenceSettingBinding bind(@NonNull View view) {
    // The view passed in must be the layout's LinearLayout root; any other type throws
    // ClassCastException here.
    LinearLayout rootView = (LinearLayout) view;
    CommonListItemView itemOrderType = rootView.findViewById(R.id.item_order_type);
    CommonListItemView itemOrderPrice = rootView.findViewById(R.id.item_order_price);
    CommonListItemView itemFirstSetting = rootView.findViewById(R.id.item_first_setting);
    CommonListItemView itemSecondSetting = rootView.findViewById(R.id.item_second_setting);
    CommonListItemView itemMostUsedRatio = rootView.findViewById(R.id.item_most_used_ratio);
    CommonListItemView itemMostUsedShow = rootView.findViewById(R.id.item_most_used_show);
    // Each lookup searches the whole subtree under the root, so a missing id gives a null row
    // despite the annotation on the field.
    CommonListItemView itemOrderSubtract = rootView.findViewById(R.id.item_order_subtract);
    return new AccountActivityTradePreferenceSettingBinding(rootView, itemOrderType, itemOrderPrice, itemFirstSetting, itemSecondSetting, itemMostUsedRatio, itemMostUsedShow, itemOrderSubtract);
  }
}
