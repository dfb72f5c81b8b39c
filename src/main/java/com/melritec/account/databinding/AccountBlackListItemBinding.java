/*
 * Binds one blacklist row: avatar, name, badge name view, description and an unblock text view.
 * inflate builds the row against an optional parent and then goes through bind, which finds the
 * five children by id under a LinearLayout root.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.account.R;
import com.melritec.android.mdcomment.export.uilib.widget.ProfileBadgeNameView;
import com.melritec.common.uiLib.UserAvatarView;

/** Binding for layout account_black_list_item. */
public final class AccountBlackListItemBinding extends ViewDataBinding {
  @NonNull
  public final UserAvatarView viewAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ProfileBadgeNameView profileBadgeNameView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView btnUnblock;

  private AccountBlackListItemBinding(@NonNull LinearLayout rootView, UserAvatarView viewAvatar, TextView tvName,
      ProfileBadgeNameView profileBadgeNameView, TextView tvDescription, TextView btnUnblock) {
    super(rootView);
    this.viewAvatar = viewAvatar;
    this.tvName = tvName;
    this.profileBadgeNameView = profileBadgeNameView;
    this.tvDescription = tvDescription;
    this.btnUnblock = btnUnblock;
  }

  @NonNull
  public static AccountBlackListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply LayoutParams from the row's
    // layout attributes, while the flag below decides whether the row is added.
    View root = inflater.inflate(R.layout.account_black_list_item, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBlackListItemBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws; each child comes from an id lookup under
    // it.
    return new AccountBlackListItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.view_avatar), rootView.findViewById(R.id.tv_name),
        rootView.findViewById(R.id.profile_badge_name_view), rootView.findViewById(R.id.tv_description), rootView.findViewById(R.id.btn_unblock));
  }
}
