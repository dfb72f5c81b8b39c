/*
 * Adds the view_account_text_progress layout to a caller's container and keeps its tvProgress and
 * tvText views. getRoot gives back the container.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout view_account_text_progress (a <merge>: its views are added to the parent, which is the root).
 */
public final class ViewAccountTextProgressBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvText;

  /**
   * Both text views share a type, so this parameter order must match the call in bind or the two
   * fields would silently swap.
   */
  private ViewAccountTextProgressBinding(@NonNull ViewGroup rootView, @NonNull TextView tvProgress, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvProgress = tvProgress;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccountTextProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches to parent, as a merge layout needs. Repeat calls on one parent add duplicate
    // children, and bind finds the first.
    inflater.inflate(R.layout.view_account_text_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAccountTextProgressBinding bind(@NonNull View rootView) {
    TextView tvProgress = rootView.findViewById(R.id.tv_progress);
    TextView tvText = rootView.findViewById(R.id.tv_text);
    return new ViewAccountTextProgressBinding((ViewGroup) rootView, tvProgress, tvText);
  }
}
