/*
 * Inflates the option opportunity page without a parent and finds ten views under its root. The
 * title bar is bound as a nested binding, while the rest are plain views, including two cards that
 * each pair with a name text view and a description text view.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.mdtrade.widget.opportunity.OpportunityStockHoldView;
import com.melritec.trade.R;

/** Binding of trade_activity_option_opportunity: the holding and the protective and covered plays on it. */
public final class TradeActivityOptionOpportunityBinding implements ViewBinding {
  /**
   * The root is kept as a plain View and is never cast, so the layout's root element may be of any
   * view type.
   */
  private final View rootView;
  public final TradeIncludeTitleBarBinding titleBar;
  public final OpportunityStockHoldView stockHoldView;
  public final TextView opportunityTitle;
  public final View helpView;
  public final View protectiveCard;
  public final TextView protectiveName;
  public final TextView protectiveDes;
  public final View coveredCard;
  public final TextView coveredName;
  public final TextView coveredDes;

  private TradeActivityOptionOpportunityBinding(View root) {
    rootView = root;
    // The title bar include is bound through its own bind call on the view with id title_bar,
    // which yields a nested binding rather than a single view.
    titleBar = TradeIncludeTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    stockHoldView = root.findViewById(R.id.stock_hold_view);
    opportunityTitle = root.findViewById(R.id.opportunity_title);
    helpView = root.findViewById(R.id.help_view);
    // Each card is typed only as View, while its name and description are TextViews that are found
    // separately by id, not through the card.
    protectiveCard = root.findViewById(R.id.protective_card);
    protectiveName = root.findViewById(R.id.protective_name);
    protectiveDes = root.findViewById(R.id.protective_des);
    coveredCard = root.findViewById(R.id.covered_card);
    coveredName = root.findViewById(R.id.covered_name);
    coveredDes = root.findViewById(R.id.covered_des);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeActivityOptionOpportunityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root element's layout params are not applied at inflation time,
    // and the caller places the returned root.
    return new TradeActivityOptionOpportunityBinding(inflater.inflate(R.layout.trade_activity_option_opportunity, null, false));
  }
}
