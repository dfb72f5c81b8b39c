/*
 * Implements ViewBinding for the default order subtract settings layout; its root is a
 * RecyclerView, so getRoot and recyclerView return the same view.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout account_activity_trade_order_subtract_default_setting.
 */
public final class AccountActivityTradeOrderSubtractDefaultSettingBinding implements ViewBinding {
  @NonNull
  public final RecyclerView recyclerView;

  private AccountActivityTradeOrderSubtractDefaultSettingBinding(@NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return recyclerView;
  }

  @NonNull
  public static AccountActivityTradeOrderSubtractDefaultSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent leaves the root detached and without LayoutParams until a
    // caller adds it to a container, and the cast needs a RecyclerView top element.
    return new AccountActivityTradeOrderSubtractDefaultSettingBinding((RecyclerView) inflater.inflate(R.layout.account_activity_trade_order_subtract_default_setting, null, false));
  }
}
