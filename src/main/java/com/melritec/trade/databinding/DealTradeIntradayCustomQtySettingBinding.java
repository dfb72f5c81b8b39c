/*
 * View binding for the custom intraday quantity settings screen. inflate creates a detached root
 * with no parent. The constructor then looks up the four quantity inputs and binds the included
 * title bar through TradeIncludeTitleBarBinding.bind on the view with id custom_qty_title_bar.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of deal_trade_intraday_custom_qty_setting: the title bar and the four quantity inputs.
 */
public final class DealTradeIntradayCustomQtySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TradeIncludeTitleBarBinding titleBar;

  @NonNull
  public final EditText qtyInput1;

  @NonNull
  public final EditText qtyInput2;

  @NonNull
  public final EditText qtyInput3;

  @NonNull
  public final EditText qtyInput4;

  private DealTradeIntradayCustomQtySettingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The title bar's views are bound by its own binding from the include's view, not looked up
    // field by field here.
    titleBar = TradeIncludeTitleBarBinding.bind(rootView.findViewById(R.id.custom_qty_title_bar));
    qtyInput1 = rootView.findViewById(R.id.qty_input_1);
    qtyInput2 = rootView.findViewById(R.id.qty_input_2);
    qtyInput3 = rootView.findViewById(R.id.qty_input_3);
    qtyInput4 = rootView.findViewById(R.id.qty_input_4);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealTradeIntradayCustomQtySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout params unresolved until something adds it, and the
    // root must be a LinearLayout for the cast.
    return new DealTradeIntradayCustomQtySettingBinding(
        (LinearLayout) inflater.inflate(R.layout.deal_trade_intraday_custom_qty_setting, null, false));
  }
}
