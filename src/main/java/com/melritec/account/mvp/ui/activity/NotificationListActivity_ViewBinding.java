/*
 * Binds the activity's title bar, recycler view, refresh layout and error view by id.
 * findRequiredViewAsType fails at binding time if a view is missing or has the wrong type. unbind
 * nulls those four fields and the stored target, and calling it a second time throws
 * IllegalStateException.
 */
package com.melritec.account.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.account.R;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;

import refresh.RefreshEvent;

public class NotificationListActivity_ViewBinding implements Unbinder {
    private NotificationListActivity target;

    @UiThread
    public NotificationListActivity_ViewBinding(NotificationListActivity target) {
        // Uses the window's decor view as the search root, so every bound view must already be in
        // the activity's content when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotificationListActivity_ViewBinding(NotificationListActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'mTitleBar'", CustomTitleBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.account_refreshLayout_notify, "field 'refreshLayout'", RefreshEvent.class);
        target.dataErrorView = Utils.findRequiredViewAsType(source, R.id.account_notify_list_error, "field 'dataErrorView'", DataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationListActivity target = this.target;
        // Because target is cleared right after this check, unbind works only once; any later call
        // sees null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.refreshLayout = null;
        target.dataErrorView = null;
    }
}
