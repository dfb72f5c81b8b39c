/*
 * Implements ViewBinding for the most used settings layout, whose root is a RecyclerView, so the
 * list and the root are the same object.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout account_activity_trade_most_used_setting.
 */
public final class AccountActivityTradeMostUsedSettingBinding implements ViewBinding {
  @NonNull
  public final RecyclerView recyclerView;

  private AccountActivityTradeMostUsedSettingBinding(@NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return recyclerView;
  }

  @NonNull
  public static AccountActivityTradeMostUsedSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast needs the layout's top element to be a RecyclerView; the returned root has no
    // parent.
    return new AccountActivityTradeMostUsedSettingBinding((RecyclerView) inflater.inflate(R.layout.account_activity_trade_most_used_setting, null, false));
  }
}
