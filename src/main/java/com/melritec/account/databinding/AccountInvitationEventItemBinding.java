/*
 * Binds one invitation event item with a FrameLayout root, an avatar image and a count text. Both
 * inflate overloads end in bind, and the one-argument form builds a detached item with no parent.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.account.R;

/** Binding for layout account_invitation_event_item. */
public final class AccountInvitationEventItemBinding extends ViewDataBinding {
  /**
   * container is the root FrameLayout itself, because bind passes the same view for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvCount;

  private AccountInvitationEventItemBinding(@NonNull FrameLayout rootView, FrameLayout container, ImageView ivAvatar, TextView tvCount) {
    super(rootView);
    this.container = container;
    this.ivAvatar = ivAvatar;
    this.tvCount = tvCount;
  }

  @NonNull
  public static AccountInvitationEventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_invitation_event_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInvitationEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the two-argument form never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInvitationEventItemBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout; the same cast serves both the root argument and container.
    return new AccountInvitationEventItemBinding((FrameLayout) rootView, (FrameLayout) rootView, rootView.findViewById(R.id.iv_avatar), rootView.findViewById(R.id.tv_count));
  }
}
