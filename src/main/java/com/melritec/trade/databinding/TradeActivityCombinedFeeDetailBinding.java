/*
 * Inflates the fee detail page layout and keeps its LinearLayout root with the RecyclerView found
 * beneath it. The one-argument inflate delegates to the three-argument one with no parent and no
 * attaching, so the page root comes back detached.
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

/** Binding of trade_activity_combined_fee_detail: the list of the orders whose fees are charged together. */
public final class TradeActivityCombinedFeeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private TradeActivityCombinedFeeDetailBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeActivityCombinedFeeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root
    // element's layout attributes take effect only once it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeActivityCombinedFeeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent serves only to size the root; attaching follows below and, when requested,
    // needs that parent to be non-null.
    View root = inflater.inflate(R.layout.trade_activity_combined_fee_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The list is found under the inflated root, not under parent, and the root must be a
    // LinearLayout for the cast.
    return new TradeActivityCombinedFeeDetailBinding((LinearLayout) root, root.findViewById(R.id.recycler_view));
  }
}
