/*
 * View binding for the list of today's option orders. inflate always inflates detached and adds
 * the root to the parent only when attachToParent is set. It then looks up close_view and
 * recycler_view by id and stores them with the LinearLayout root that getRoot returns.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/** Binding of activity_options_order_today_list: the close area and the list of today's option orders. */
public final class ActivityOptionsOrderTodayListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from inflate.
   */
  private ActivityOptionsOrderTodayListBinding(@NonNull LinearLayout rootView, @NonNull View closeView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptionsOrderTodayListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptionsOrderTodayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root must be a LinearLayout, since it is cast for the constructor.
    View root = inflater.inflate(R.layout.activity_options_order_today_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityOptionsOrderTodayListBinding((LinearLayout) root, root.findViewById(R.id.close_view),
        root.findViewById(R.id.recycler_view));
  }
}
