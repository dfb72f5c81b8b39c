/*
 * Inflates the settings page without a parent, finds a segmented control and a pager by id, and
 * binds the included title bar as a nested binding of its own.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.melritec.trade.R;

import global.longbridge.libpierui.segment.SegmentedControlView;

/**
 * Binding of trade_activity_intraday_setting_all: b the general/exclusive segments, c the title
 * bar, d the pager of the two setting pages.
 */
public final class TradeActivityIntradaySettingAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SegmentedControlView b;

  @NonNull
  public final TradeIncludeTitleBarBinding c;

  @NonNull
  public final ViewPager2 d;

  private TradeActivityIntradaySettingAllBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // b is the SegmentedControlView with id intraday_segment, and d is the ViewPager2 with id
    // intraday_pager; both are searched under the root.
    b = rootView.findViewById(R.id.intraday_segment);
    // The include is bound through TradeIncludeTitleBarBinding.bind on the view with id
    // intraday_title_bar, so the include must keep that id for c to be built.
    c = TradeIncludeTitleBarBinding.bind(rootView.findViewById(R.id.intraday_title_bar));
    d = rootView.findViewById(R.id.intraday_pager);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeActivityIntradaySettingAllBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller decides where the root goes, and the root
    // must be a LinearLayout for the cast.
    return new TradeActivityIntradaySettingAllBinding(
        (LinearLayout) inflater.inflate(R.layout.trade_activity_intraday_setting_all, null, false));
  }
}
