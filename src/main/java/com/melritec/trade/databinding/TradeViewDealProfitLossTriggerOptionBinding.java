/*
 * Binds one profit/loss trigger row of an order screen. Its only entry, the three-argument
 * inflate, inflates the layout, adds it to parent when asked, and hands the cast root to the
 * private constructor, which looks up six child views by id. There is no bind method, so a view
 * inflated elsewhere cannot be wrapped with this class.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.mdtrade.widget.deal.DealProfitLossTriggerOptionPriceView;
import com.melritec.trade.R;

/**
 * Binding of trade_view_deal_profit_loss_trigger_option: the title and switch, the trigger input,
 * and the profit/loss amount with its currency and the converted value (percent or price).
 */
public final class TradeViewDealProfitLossTriggerOptionBinding implements ViewBinding {
  /**
   * The root, returned by getRoot; inflate's cast makes it a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * A CheckBox, so its state is read with isChecked and watched through
   * setOnCheckedChangeListener.
   */
  @NonNull
  public final CheckBox switchTrigger;

  @NonNull
  public final DealProfitLossTriggerOptionPriceView dealTriggerPrice;

  /**
   * The amount, its currency and the converted figure are separate views, each set on its own.
   */
  @NonNull
  public final TextView tvDifValue;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvConvertValue;

  /**
   * The root arrives already cast; the lookups run from it over its descendants.
   */
  private TradeViewDealProfitLossTriggerOptionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    tvTitle = rootView.findViewById(R.id.tv_title);
    switchTrigger = rootView.findViewById(R.id.switch_trigger);
    dealTriggerPrice = rootView.findViewById(R.id.deal_trigger_price);
    tvDifValue = rootView.findViewById(R.id.tv_dif_value);
    tvCurrency = rootView.findViewById(R.id.tv_currency);
    tvConvertValue = rootView.findViewById(R.id.tv_convert_value);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeViewDealProfitLossTriggerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and false stops inflate from attaching; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.trade_view_deal_profit_loss_trigger_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Requires the layout's root to be a LinearLayout. Otherwise ClassCastException is thrown
    // here, after the root may already have been added to parent.
    return new TradeViewDealProfitLossTriggerOptionBinding((LinearLayout) root);
  }
}
