/*
 * Implements ViewBinding for the default order type settings layout, exposing its RecyclerView
 * root through both getRoot and recyclerView.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout account_activity_trade_order_type_default_setting.
 */
public final class AccountActivityTradeOrderTypeDefaultSettingBinding implements ViewBinding {
  @NonNull
  public final RecyclerView recyclerView;

  private AccountActivityTradeOrderTypeDefaultSettingBinding(@NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return recyclerView;
  }

  @NonNull
  public static AccountActivityTradeOrderTypeDefaultSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout's top element must be a RecyclerView for the cast to pass; the root is inflated
    // with no parent and is not attached.
    return new AccountActivityTradeOrderTypeDefaultSettingBinding((RecyclerView) inflater.inflate(R.layout.account_activity_trade_order_type_default_setting, null, false));
  }
}
