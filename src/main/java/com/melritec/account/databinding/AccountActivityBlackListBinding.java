/*
 * Holds typed references to the blacklist screen's pull-to-refresh container and Epoxy list, found
 * once under an already inflated root. bind is the only entry point, since the constructor is
 * private.
 */
package com.melritec.account.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.account.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding for layout account_activity_black_list. */
public final class AccountActivityBlackListBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final EpoxyRecyclerView recyclerView;

  private AccountActivityBlackListBinding(@NonNull LinearLayout rootView, SmartRefreshLayout refreshLayout, EpoxyRecyclerView recyclerView) {
    super(rootView);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static AccountActivityBlackListBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws; each id is looked up within the root's
    // subtree.
    return new AccountActivityBlackListBinding((LinearLayout) rootView, rootView.findViewById(R.id.refresh_layout), rootView.findViewById(R.id.recycler_view));
  }
}
