/*
 * Adds the view_timer_progress layout to a caller's container and keeps progressView and tvTime.
 * getRoot returns the container, not a view of the layout.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout view_timer_progress (a <merge>: its views are added to the parent, which is the root).
 */
public final class ViewTimerProgressBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  /**
   * Stored as a plain View, so callers that need a more specific type must cast it.
   */
  @NonNull
  public final View progressView;

  @NonNull
  public final TextView tvTime;

  private ViewTimerProgressBinding(@NonNull ViewGroup rootView, @NonNull View progressView, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimerProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches to parent, as a merge layout needs. Inflating twice into one parent leaves bind
    // seeing only the first progressView and tvTime.
    inflater.inflate(R.layout.view_timer_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTimerProgressBinding bind(@NonNull View rootView) {
    View progressView = rootView.findViewById(R.id.progress_view);
    TextView tvTime = rootView.findViewById(R.id.tv_time);
    return new ViewTimerProgressBinding((ViewGroup) rootView, progressView, tvTime);
  }
}
