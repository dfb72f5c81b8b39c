/*
 * Adds the view_account_step_progress layout to a caller's container and keeps its layoutProgress
 * ConstraintLayout, tvStart, tvEnd and icon. The container doubles as the root that getRoot
 * returns.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout view_account_step_progress (a <merge>: its views are added to the parent, which is the root).
 */
public final class ViewAccountStepProgressBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ConstraintLayout layoutProgress;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final ImageView icon;

  /**
   * tvStart and tvEnd share a type, so their order here and in bind must match. Otherwise they
   * would be swapped without any compile error.
   */
  private ViewAccountStepProgressBinding(@NonNull ViewGroup rootView, @NonNull ConstraintLayout layoutProgress, @NonNull TextView tvStart, @NonNull TextView tvEnd, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.layoutProgress = layoutProgress;
    this.tvStart = tvStart;
    this.tvEnd = tvEnd;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccountStepProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches straight to parent, which a merge layout needs. A second call on the same parent
    // adds a second set of views that bind would not reach, since lookups return the first match.
    inflater.inflate(R.layout.view_account_step_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAccountStepProgressBinding bind(@NonNull View rootView) {
    ConstraintLayout layoutProgress = rootView.findViewById(R.id.layout_progress);
    TextView tvStart = rootView.findViewById(R.id.tv_start);
    TextView tvEnd = rootView.findViewById(R.id.tv_end);
    ImageView icon = rootView.findViewById(R.id.icon);
    return new ViewAccountStepProgressBinding((ViewGroup) rootView, layoutProgress, tvStart, tvEnd, icon);
  }
}
