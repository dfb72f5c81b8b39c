/*
 * Adds the view_account_overlay_progress layout to a caller's container and keeps its tvCurrent,
 * tvTotal and tvDescription views for callers to fill. getRoot is the container itself.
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
 * Binding for layout view_account_overlay_progress (a <merge>: its views are added to the parent, which is the root).
 */
public final class ViewAccountOverlayProgressBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvDescription;

  private ViewAccountOverlayProgressBinding(@NonNull ViewGroup rootView, @NonNull TextView tvCurrent, @NonNull TextView tvTotal, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.tvCurrent = tvCurrent;
    this.tvTotal = tvTotal;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccountOverlayProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches to parent, as a merge layout must. Inflating twice into one parent doubles the
    // children, and the lookups in bind return the first copies.
    inflater.inflate(R.layout.view_account_overlay_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAccountOverlayProgressBinding bind(@NonNull View rootView) {
    // findViewById searches the whole container. Another view in it that carries one of these ids
    // and comes earlier in the tree would be found instead.
    TextView tvCurrent = rootView.findViewById(R.id.tv_current);
    TextView tvTotal = rootView.findViewById(R.id.tv_total);
    TextView tvDescription = rootView.findViewById(R.id.tv_description);
    return new ViewAccountOverlayProgressBinding((ViewGroup) rootView, tvCurrent, tvTotal, tvDescription);
  }
}
