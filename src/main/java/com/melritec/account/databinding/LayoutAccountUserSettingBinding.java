/*
 * Holds the views of the layout_account_user_setting layout. bind finds llContainer and the two
 * AccountListItemView rows, itemFunction and itemSetting, by id and keeps them in final fields.
 * Both inflate overloads end in bind.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;

/** Binding for layout layout_account_user_setting. */
public final class LayoutAccountUserSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so the layout's top view
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final AccountListItemView itemFunction;

  @NonNull
  public final AccountListItemView itemSetting;

  private LayoutAccountUserSettingBinding(@NonNull LinearLayout rootView, LinearLayout llContainer, AccountListItemView itemFunction, AccountListItemView itemSetting) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.itemFunction = itemFunction;
    this.itemSetting = itemSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountUserSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_account_user_setting, parent, false);
    // With attachToParent true, parent must not be null, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountUserSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes have no container to apply to until the
    // caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountUserSettingBinding bind(@NonNull View rootView) {
    return new LayoutAccountUserSettingBinding((LinearLayout) rootView, rootView.findViewById(R.id.ll_container), rootView.findViewById(R.id.item_function), rootView.findViewById(R.id.item_setting));
  }
}
