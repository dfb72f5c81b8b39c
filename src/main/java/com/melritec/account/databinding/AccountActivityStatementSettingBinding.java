/*
 * Binds an already inflated statement settings screen and keeps typed references to its children.
 * These are a title bar and a capital account view, then a notification section with daily and
 * monthly rows for app and email. A password prompt text follows, and last a language section with
 * a list and a divider. bind wraps a given root, and the private constructor looks every child up
 * once.
 */
package com.melritec.account.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.android.mdtrade.export.view.CurrentCapitalAccountView;
import com.melritec.common.uiLib.CustomTitleBar;

/** Binding for layout account_activity_statement_setting. */
public final class AccountActivityStatementSettingBinding extends ViewDataBinding {
  @NonNull
  public final CustomTitleBar titleBar;
  @NonNull
  public final CurrentCapitalAccountView accountView;
  /**
   * notificationTitle, notificationLayout, langTitle and langDivider are typed as plain View, so
   * only View methods such as visibility are available on them without a cast.
   */
  @NonNull
  public final View notificationTitle;
  @NonNull
  public final View notificationLayout;
  @NonNull
  public final CommonListItemView dailyAppItem;
  @NonNull
  public final CommonListItemView dailyEmailItem;
  @NonNull
  public final CommonListItemView monthlyAppItem;
  @NonNull
  public final CommonListItemView monthlyEmailItem;
  @NonNull
  public final TextView passwordPromptText;
  @NonNull
  public final View langTitle;
  @NonNull
  public final RecyclerView langRecyclerView;
  @NonNull
  public final View langDivider;

  private AccountActivityStatementSettingBinding(@NonNull View root) {
    super(root);
    titleBar = root.findViewById(R.id.title_bar);
    accountView = root.findViewById(R.id.account_view);
    notificationTitle = root.findViewById(R.id.notification_title);
    notificationLayout = root.findViewById(R.id.notification_layout);
    dailyAppItem = root.findViewById(R.id.daily_app_item);
    dailyEmailItem = root.findViewById(R.id.daily_email_item);
    monthlyAppItem = root.findViewById(R.id.monthly_app_item);
    monthlyEmailItem = root.findViewById(R.id.monthly_email_item);
    passwordPromptText = root.findViewById(R.id.password_prompt_text);
    langTitle = root.findViewById(R.id.lang_title);
    langRecyclerView = root.findViewById(R.id.lang_recycler_view);
    langDivider = root.findViewById(R.id.lang_divider);
  }

  @NonNull
  public static AccountActivityStatementSettingBinding bind(@NonNull View rootView) {
    // bind does not inflate anything; rootView must already contain every id, or the matching
    // field holds the null that findViewById returns.
    return new AccountActivityStatementSettingBinding(rootView);
  }
}
