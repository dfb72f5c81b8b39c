/*
 * Holds the views of the layout_account_user_special_service layout. bind finds layoutInfo,
 * tvManagerName and btnCall by id and keeps them in final fields. Both inflate overloads build the
 * tree and then call bind.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melritec.account.R;

/** Binding for layout layout_account_user_special_service. */
public final class LayoutAccountUserSpecialServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final TextView tvManagerName;

  /**
   * Typed as a TextView although named as a button. A click listener on it works the same, since
   * any View accepts one.
   */
  @NonNull
  public final TextView btnCall;

  private LayoutAccountUserSpecialServiceBinding(@NonNull LinearLayout rootView, LinearLayout layoutInfo, TextView tvManagerName, TextView btnCall) {
    this.rootView = rootView;
    this.layoutInfo = layoutInfo;
    this.tvManagerName = tvManagerName;
    this.btnCall = btnCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountUserSpecialServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_account_user_special_service, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountUserSpecialServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountUserSpecialServiceBinding bind(@NonNull View rootView) {
    // Each lookup searches the whole tree under rootView, so bind also works on a view inflated
    // elsewhere from this layout.
    return new LayoutAccountUserSpecialServiceBinding((LinearLayout) rootView, rootView.findViewById(R.id.layout_info), rootView.findViewById(R.id.tv_manager_name), rootView.findViewById(R.id.btn_call));
  }
}
