/*
 * Adds the view_account_nor_progress layout to a caller's container and keeps its tvStart and
 * tvEnd views. getRoot returns that container, not a view of the layout.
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
 * Binding for layout view_account_nor_progress (a <merge>: its views are added to the parent, which is the root).
 */
public final class ViewAccountNorProgressBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvEnd;

  private ViewAccountNorProgressBinding(@NonNull ViewGroup rootView, @NonNull TextView tvStart, @NonNull TextView tvEnd) {
    this.rootView = rootView;
    this.tvStart = tvStart;
    this.tvEnd = tvEnd;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccountNorProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches to parent, which a merge layout requires. A second call on the same parent adds
    // duplicate children, and bind would pick up the first pair.
    inflater.inflate(R.layout.view_account_nor_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAccountNorProgressBinding bind(@NonNull View rootView) {
    TextView tvStart = rootView.findViewById(R.id.tv_start);
    TextView tvEnd = rootView.findViewById(R.id.tv_end);
    // The cast needs a ViewGroup. It holds when bind receives the container the layout was merged
    // into.
    return new ViewAccountNorProgressBinding((ViewGroup) rootView, tvStart, tvEnd);
  }
}
