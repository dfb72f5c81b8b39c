/*
 * Holds the views of the layout_account_invitation_event layout. inflate builds the view tree and
 * passes it to bind, which finds each child by id once and keeps it in a final field. Callers then
 * reach the three text views, avatarContainer and rvAvatars without further lookups. The
 * one-argument inflate does the same with no parent.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.melritec.account.R;

/** Binding for layout layout_account_invitation_event. */
public final class LayoutAccountInvitationEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvButton;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final RecyclerView rvAvatars;

  private LayoutAccountInvitationEventBinding(@NonNull LinearLayout rootView, TextView tvTitle, TextView tvDescription, TextView tvButton, FrameLayout avatarContainer, RecyclerView rvAvatars) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
    this.tvButton = tvButton;
    this.avatarContainer = avatarContainer;
    this.rvAvatars = rvAvatars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountInvitationEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_account_invitation_event, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it with no
    // check. The inflate above used attach false, so parent only lent layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountInvitationEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountInvitationEventBinding bind(@NonNull View rootView) {
    return new LayoutAccountInvitationEventBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_title), rootView.findViewById(R.id.tv_description), rootView.findViewById(R.id.tv_button), rootView.findViewById(R.id.avatar_container), rootView.findViewById(R.id.rv_avatars));
  }
}
