package com.melritec.trade.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of trade_include_title_bar: back, title (and its second line) and the right-hand action.
 */
public final class TradeIncludeTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleBarLeftBtn;

  @NonNull
  public final TextView titleBarTitle;

  @NonNull
  public final TextView titleBarRightBtn;

  /** A second line under the title; gone until a page shows it. */
  public final TextView titleBarSubTitle;

  private TradeIncludeTitleBarBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    titleBarLeftBtn = rootView.findViewById(R.id.title_bar_left_btn);
    titleBarTitle = rootView.findViewById(R.id.title_bar_title);
    titleBarRightBtn = rootView.findViewById(R.id.title_bar_right_btn);
    titleBarSubTitle = rootView.findViewById(R.id.title_bar_sub_title);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeIncludeTitleBarBinding bind(@NonNull View view) {
    return new TradeIncludeTitleBarBinding((RelativeLayout) view);
  }
}
