/*
 * Holds direct references to every view of the option-opportunity result layout, so the page can
 * fill and toggle them without repeated lookups. The only entry is inflate, which inflates the
 * layout with no parent and passes the new root to the private constructor. The constructor then
 * looks up each id once, in declaration order, and builds a nested title bar binding for
 * title_bar. Fields declared as plain View expose only View's own methods, so callers that need a
 * widget type must cast.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.mdtrade.widget.opportunity.OpportunityStockHoldView;
import com.melritec.trade.R;

import global.longbridge.libpierui.card.CardConstraintLayout;

/**
 * Binding of trade_activity_option_opportunity_result: the play's holding leg and option leg, the chosen contract, the
 * order it makes and what it does. Fields carry the page's short names (h the title bar, g the order button).
 */
public final class TradeActivityOptionOpportunityResultBinding implements ViewBinding {
  /**
   * The inflated layout's top view, returned by getRoot; it is typed as plain View, so the
   * layout's root may be any view class.
   */
  private final View rootView;
  public final TradeIncludeTitleBarBinding h;
  public final TextView F;
  public final TextView O;
  public final View f;
  public final OpportunityStockHoldView r;
  public final TextView y;
  public final TextView z;
  public final TextView A;
  public final View j;
  public final ImageView k;
  public final CardConstraintLayout q;
  public final TextView s;
  public final View b;
  public final TextView w;
  public final TextView x;
  public final View l;
  public final View e;
  public final TextView E;
  public final TextView D;
  public final TextView J;
  public final View m;
  public final TextView H;
  public final View c;
  public final TextView t;
  public final TextView u;
  public final TextView v;
  public final TextView M;
  public final TextView N;
  public final TextView K;
  public final TextView B;
  public final TextView L;
  public final TextView P;
  public final View n;
  public final View g;

  /**
   * Private, so instances come only from inflate; each lookup searches root and its descendants
   * and keeps the first view with the id.
   */
  private TradeActivityOptionOpportunityResultBinding(View root) {
    rootView = root;
    // The nested bind casts the title_bar view to RelativeLayout, so the included title bar's root
    // must be of that class.
    h = TradeIncludeTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    F = root.findViewById(R.id.tv_opportunity_sub_title);
    O = root.findViewById(R.id.tv_action_des);
    f = root.findViewById(R.id.tv_sample);
    r = root.findViewById(R.id.stock_hold_view);
    y = root.findViewById(R.id.tv_stock_tag);
    z = root.findViewById(R.id.tv_stock_code);
    A = root.findViewById(R.id.tv_stock_qty);
    j = root.findViewById(R.id.fl_line);
    k = root.findViewById(R.id.iv_arrow);
    q = root.findViewById(R.id.cl_option);
    s = root.findViewById(R.id.tv_option_action);
    // b and e hold the ll_option_unselected and ll_option_selected containers; each of the two
    // states has its own action and name texts below it.
    b = root.findViewById(R.id.ll_option_unselected);
    w = root.findViewById(R.id.tv_option_action_unselected);
    x = root.findViewById(R.id.tv_option_name_unselected);
    l = root.findViewById(R.id.tv_select_option);
    e = root.findViewById(R.id.ll_option_selected);
    E = root.findViewById(R.id.tv_option_name);
    D = root.findViewById(R.id.tv_option_code);
    J = root.findViewById(R.id.tv_option_max_qty);
    m = root.findViewById(R.id.tv_modify_option);
    H = root.findViewById(R.id.tv_option_last_done);
    c = root.findViewById(R.id.ll_order_summary);
    t = root.findViewById(R.id.tv_order_action);
    u = root.findViewById(R.id.tv_order_option);
    v = root.findViewById(R.id.tv_order_qty);
    M = root.findViewById(R.id.tv_effect_title);
    N = root.findViewById(R.id.tv_effect_des);
    K = root.findViewById(R.id.tv_price_income_title);
    B = root.findViewById(R.id.tv_price_income);
    L = root.findViewById(R.id.tv_price_income_des);
    P = root.findViewById(R.id.tv_notice_tip);
    n = root.findViewById(R.id.tv_sample_bottom);
    // g is a plain View, so only View methods such as setOnClickListener or setEnabled can be used
    // without a cast.
    g = root.findViewById(R.id.tv_place_order);
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the instance stored by the constructor, the same one on every call.
    return rootView;
  }

  @NonNull
  public static TradeActivityOptionOpportunityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent, and false leaves it
    // detached; the caller must place getRoot() in the window or a parent itself.
    return new TradeActivityOptionOpportunityResultBinding(inflater.inflate(R.layout.trade_activity_option_opportunity_result, null, false));
  }
}
