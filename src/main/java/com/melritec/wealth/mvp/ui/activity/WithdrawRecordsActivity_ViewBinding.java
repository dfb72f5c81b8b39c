/*
 * Binds the activity's view fields by looking up each required view by id in a source view, which
 * defaults to the window's decor view, and sets them back to null on unbind.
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

public class WithdrawRecordsActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as cleared.
     */
    private WithdrawRecordsActivity target;

    @UiThread
    public WithdrawRecordsActivity_ViewBinding(WithdrawRecordsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WithdrawRecordsActivity_ViewBinding(WithdrawRecordsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has the wrong type, and the field
        // description names the failing field.
        target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'customTitleBar'", CustomTitleBar.class);
        target.mRecordsRv = Utils.findRequiredViewAsType(source, R.id.market_rv_deposit_withdraw_records, "field 'mRecordsRv'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.market_withdraw_list_empty, "field 'emptyView'", DataEmptyView2.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.wealth_refreshLayout_withdraw_record, "field 'refreshLayout'", RefreshEvent.class);
        target.dataErrorView = Utils.findRequiredViewAsType(source, R.id.market_withdraw_list_error, "field 'dataErrorView'", DataErrorView.class);
        target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", RecordsFilterView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithdrawRecordsActivity target = this.target;
        // A second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the activity is no longer referenced from here even though
        // the local copy is still used below.
        this.target = null;

        target.customTitleBar = null;
        target.mRecordsRv = null;
        target.emptyView = null;
        target.refreshLayout = null;
        target.dataErrorView = null;
        target.filterView = null;
    }
}
