/*
 * Merges the stock detail deal layout into a caller's panel and binds its drawer, quick deal view,
 * title view, divider and notice container from that panel. inflate must come first, because the
 * constructor looks the ids up on the parent and finds them only after the merge has placed the
 * children there.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout;
import com.melritec.mdtrade.fragment.QuickDealView;
import com.melritec.mdtrade.widget.normal.DealTopTitleView;
import com.melritec.trade.R;

/**
 * Binding of view_stock_detail_deal (a merge into the panel): the drawer holding the quick order
 * panel, and over it the order page's title, its divider and the trade notices.
 */
public final class ViewStockDetailDealBinding implements ViewBinding {
  /**
   * The parent panel, not a view of the layout, because the merge adds its children straight into
   * it; getRoot returns it too.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TertiaryDrawerLayout drawerLayout;

  @NonNull
  public final QuickDealView quickDealView;

  @NonNull
  public final DealTopTitleView dealTopTitleView;

  @NonNull
  public final View dealTopDivider;

  /**
   * The quote notice container, typed as FrameLayout, into which callers can add notice views.
   */
  @NonNull
  public final FrameLayout quoteNoticeContainer;

  /**
   * Lookups search the whole subtree of the parent, so views nested inside the drawer are found as
   * well as direct children.
   */
  private ViewStockDetailDealBinding(@NonNull ViewGroup rootView) {
    this.rootView = rootView;
    drawerLayout = rootView.findViewById(R.id.drawer_layout);
    quickDealView = rootView.findViewById(R.id.quick_deal_view);
    dealTopTitleView = rootView.findViewById(R.id.deal_top_title_view);
    dealTopDivider = rootView.findViewById(R.id.deal_top_divider);
    quoteNoticeContainer = rootView.findViewById(R.id.quote_notice_container);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockDetailDealBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Attaches into parent, as a merge layout needs; inflating it without a parent throws
    // InflateException.
    inflater.inflate(R.layout.view_stock_detail_deal, parent);
    // If parent already held any of these ids earlier in its tree, the lookups would return those
    // views instead of the merged ones.
    return new ViewStockDetailDealBinding(parent);
  }
}
