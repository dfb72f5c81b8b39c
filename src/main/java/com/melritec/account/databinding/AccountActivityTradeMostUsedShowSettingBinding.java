/*
 * Implements ViewBinding for the most used show settings screen: a ScrollView root wrapping one
 * TradeMostUsedShowSettingView. inflate creates the tree without a parent, and the private
 * constructor looks up the setting view once from that root.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;
import com.melritec.account.ui.TradeMostUsedShowSettingView;

/**
 * Binding for layout account_activity_trade_most_used_show_setting.
 */
public final class AccountActivityTradeMostUsedShowSettingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TradeMostUsedShowSettingView settingView;

  private AccountActivityTradeMostUsedShowSettingBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    // Searches the root's subtree by id; if the layout lacks that id, settingView is null despite
    // its annotation.
    this.settingView = rootView.findViewById(R.id.setting_view);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountActivityTradeMostUsedShowSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return new AccountActivityTradeMostUsedShowSettingBinding((ScrollView) inflater.inflate(R.layout.account_activity_trade_most_used_show_setting, null, false));
  }
}
