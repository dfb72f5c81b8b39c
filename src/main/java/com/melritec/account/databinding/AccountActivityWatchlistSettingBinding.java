/*
 * Wraps an already inflated watchlist settings root and keeps no child references, so the binding
 * carries only the root.
 */
package com.melritec.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for layout account_activity_watchlist_setting. */
public final class AccountActivityWatchlistSettingBinding extends ViewDataBinding {

  private AccountActivityWatchlistSettingBinding(@NonNull View root) {
    super(root);
  }

  @NonNull
  public static AccountActivityWatchlistSettingBinding bind(@NonNull View rootView) {
    // bind neither inflates nor checks the view's type.
    return new AccountActivityWatchlistSettingBinding(rootView);
  }
}
