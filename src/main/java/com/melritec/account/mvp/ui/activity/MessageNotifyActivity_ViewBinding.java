/*
 * Fills MessageNotifyActivity's view fields by looking up each id under a root view, and clears
 * them again on unbind, which may run only once per binding.
 */
package com.melritec.account.mvp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.uiLib.CustomTitleBar;

import refresh.RefreshEvent;

public class MessageNotifyActivity_ViewBinding implements Unbinder {
    private MessageNotifyActivity target;

    @UiThread
    public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type. The string names
        // the field in that error message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'mTitleBar'", CustomTitleBar.class);
        target.mTvMessageNotificationsGuide = Utils.findRequiredViewAsType(source, R.id.account_message_notifications_guide_tv, "field 'mTvMessageNotificationsGuide'", TextView.class);
        target.itemAppPush = Utils.findRequiredViewAsType(source, R.id.item_app_push, "field 'itemAppPush'", CommonListItemView.class);
        target.llNotifyContent = Utils.findRequiredViewAsType(source, R.id.ll_notify_content, "field 'llNotifyContent'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshEvent.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageNotifyActivity target = this.target;
        // target is cleared before the fields, so a second unbind fails with this exception
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mTvMessageNotificationsGuide = null;
        target.itemAppPush = null;
        target.llNotifyContent = null;
        target.refreshLayout = null;
    }
}
