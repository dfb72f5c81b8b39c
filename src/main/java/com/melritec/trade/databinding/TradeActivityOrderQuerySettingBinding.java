/*
 * Gives the order query setting screen typed handles on its scroll root, the strategic section's
 * title and group, and thirteen option rows split into today, history and strategic sets. Both
 * inflate overloads inflate the layout, add it to a parent only when asked, and then go through
 * bind, which can also wrap a view inflated elsewhere. bind casts the root, looks up each row by
 * id and passes them all to the private constructor in one fixed order. The constructor only
 * stores what bind found, so a new row needs a field, a parameter, a lookup and a matching place
 * in that call.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.trade.R;

/**
 * Binding of trade_activity_order_query_setting: the rows choosing which orders each order list
 * shows.
 */
public final class TradeActivityOrderQuerySettingBinding implements ViewBinding {
  /**
   * The root returned by getRoot; it is typed as ScrollView because bind casts to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView strategicTitle;

  /**
   * The ll_strategic_group container, bound on its own in addition to the four strategic rows.
   */
  @NonNull
  public final LinearLayout strategicGroup;

  /**
   * Today's rows cover five states (pending, filled, canceled, rejected, expired).
   */
  @NonNull
  public final CommonListItemView todayPending;

  @NonNull
  public final CommonListItemView todayFilled;

  @NonNull
  public final CommonListItemView todayCanceled;

  @NonNull
  public final CommonListItemView todayRejected;

  @NonNull
  public final CommonListItemView todayExpired;

  /**
   * History has four rows; unlike today, it has no pending row.
   */
  @NonNull
  public final CommonListItemView historyFilled;

  @NonNull
  public final CommonListItemView historyCanceled;

  @NonNull
  public final CommonListItemView historyRejected;

  @NonNull
  public final CommonListItemView historyExpired;

  /**
   * The strategic rows cover four states: running, suspended, expired and canceled.
   */
  @NonNull
  public final CommonListItemView strategicRunning;

  @NonNull
  public final CommonListItemView strategicSuspended;

  @NonNull
  public final CommonListItemView strategicExpired;

  @NonNull
  public final CommonListItemView strategicCanceled;

  /**
   * Parameters follow the order in which bind passes them. Every parameter after the first three
   * is a CommonListItemView, so swapping two of those rows still compiles but stores the wrong
   * view in each field.
   */
  private TradeActivityOrderQuerySettingBinding(@NonNull ScrollView rootView,
      @NonNull TextView strategicTitle,
      @NonNull LinearLayout strategicGroup,
      @NonNull CommonListItemView todayPending,
      @NonNull CommonListItemView todayFilled,
      @NonNull CommonListItemView todayCanceled,
      @NonNull CommonListItemView todayRejected,
      @NonNull CommonListItemView todayExpired,
      @NonNull CommonListItemView historyFilled,
      @NonNull CommonListItemView historyCanceled,
      @NonNull CommonListItemView historyRejected,
      @NonNull CommonListItemView historyExpired,
      @NonNull CommonListItemView strategicRunning,
      @NonNull CommonListItemView strategicSuspended,
      @NonNull CommonListItemView strategicExpired,
      @NonNull CommonListItemView strategicCanceled) {
    this.rootView = rootView;
    this.strategicTitle = strategicTitle;
    this.strategicGroup = strategicGroup;
    this.todayPending = todayPending;
    this.todayFilled = todayFilled;
    this.todayCanceled = todayCanceled;
    this.todayRejected = todayRejected;
    this.todayExpired = todayExpired;
    this.historyFilled = historyFilled;
    this.historyCanceled = historyCanceled;
    this.historyRejected = historyRejected;
    this.historyExpired = historyExpired;
    this.strategicRunning = strategicRunning;
    this.strategicSuspended = strategicSuspended;
    this.strategicExpired = strategicExpired;
    this.strategicCanceled = strategicCanceled;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static TradeActivityOrderQuerySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root gets no parent layout params
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeActivityOrderQuerySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here and is never attached to; attaching
    // happens below, so the root is added exactly once.
    View root = inflater.inflate(R.layout.trade_activity_order_query_setting, parent, false);
    // When this flag is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so its lookups see the same subtree whether or not the root was
    // attached.
    return bind(root);
  }

  @NonNull
  public static TradeActivityOrderQuerySettingBinding bind(@NonNull View view) {
    // The cast requires the layout's root to be a ScrollView; any other class throws
    // ClassCastException here.
    ScrollView rootView = (ScrollView) view;
    // Lookups search the root and everything under it, so the rows may sit at any depth inside the
    // scroll content.
    TextView strategicTitle = rootView.findViewById(R.id.tv_strategic_title);
    LinearLayout strategicGroup = rootView.findViewById(R.id.ll_strategic_group);
    CommonListItemView todayPending = rootView.findViewById(R.id.today_pending);
    CommonListItemView todayFilled = rootView.findViewById(R.id.today_filled);
    CommonListItemView todayCanceled = rootView.findViewById(R.id.today_canceled);
    CommonListItemView todayRejected = rootView.findViewById(R.id.today_rejected);
    CommonListItemView todayExpired = rootView.findViewById(R.id.today_expired);
    CommonListItemView historyFilled = rootView.findViewById(R.id.history_filled);
    CommonListItemView historyCanceled = rootView.findViewById(R.id.history_canceled);
    CommonListItemView historyRejected = rootView.findViewById(R.id.history_rejected);
    CommonListItemView historyExpired = rootView.findViewById(R.id.history_expired);
    CommonListItemView strategicRunning = rootView.findViewById(R.id.strategic_running);
    CommonListItemView strategicSuspended = rootView.findViewById(R.id.strategic_suspended);
    CommonListItemView strategicExpired = rootView.findViewById(R.id.strategic_expired);
    CommonListItemView strategicCanceled = rootView.findViewById(R.id.strategic_canceled);
    // Argument order must match the constructor's parameter list one for one.
    return new TradeActivityOrderQuerySettingBinding(rootView, strategicTitle, strategicGroup, todayPending, todayFilled, todayCanceled, todayRejected, todayExpired, historyFilled, historyCanceled, historyRejected, historyExpired, strategicRunning, strategicSuspended, strategicExpired, strategicCanceled);
  }
}
