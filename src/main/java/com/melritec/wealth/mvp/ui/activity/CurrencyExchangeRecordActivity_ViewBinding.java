/*
 * Fills the activity's view fields with views looked up by id under a source view, and sets them
 * back to null on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and names the field in
 * the message. unbind works once; any later call throws IllegalStateException.
 */
package com.melritec.wealth.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.android.libui.widget.DataEmptyView2;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.wealth.R;
import com.melritec.wealth.mvp.widget.RecordsFilterView;

import refresh.RefreshEvent;

public class CurrencyExchangeRecordActivity_ViewBinding implements Unbinder {
  private CurrencyExchangeRecordActivity target;

  @UiThread
  public CurrencyExchangeRecordActivity_ViewBinding(CurrencyExchangeRecordActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurrencyExchangeRecordActivity_ViewBinding(CurrencyExchangeRecordActivity target,
      View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'mTitleBar'", CustomTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_exhange_record, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.wealth_refresh_layout_currency_exchange, "field 'refreshLayout'", RefreshEvent.class);
    target.dataErrorView = Utils.findRequiredViewAsType(source, R.id.currency_exchange_data_error, "field 'dataErrorView'", DataErrorView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.currency_exchange_data_empty, "field 'emptyView'", DataEmptyView2.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", RecordsFilterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencyExchangeRecordActivity target = this.target;
    // Setting target to null right after this check makes a second unbind fail instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once they are unbound.
    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.dataErrorView = null;
    target.emptyView = null;
    target.filterView = null;
  }
}
