/*
 * Asks the user, in a dialog that cannot be cancelled, to turn activity notifications on or off,
 * and sends the choice to the server. show acts only for area code 852 or 853 and displays the
 * dialog only when the server reports that the setting is needed. While the dialog is shown, an
 * "activity" fence is held in DialogManager; the choice request removes it once it finishes,
 * whether it succeeds or fails.
 */
package com.melritec.account.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.MsgNeedSettingBean;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.common.utils.track.EventTracker;
import com.melritec.core.uitls.LogUtils;

import network.api.ApiClient;

import callback.RequestCallback;

public class AccountActivityNotificationDialog extends BaseDialog {

    private TextView contentView;

    @Override
    protected void preInit() {
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_dialog_activity_notification;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Back presses and outside taps do not close the dialog, leaving the two buttons to do so.
        setCancelable(Boolean.FALSE);
        this.contentView = contentView.findViewById(R.id.tv_content);


        //关闭
        setTitle(R.string.account_activity_new_title);
        // The left button declines and sends state 0; the right button accepts and sends 1.
        setLeftBtn(R.string.common_unagree, this::onCloseClick);

        //打开
        setRightBtn(R.string.common_agree, this::onOpenClick);
    }

    private void onCloseClick(View view) {
        EventTracker.track("活动信息弹窗", "全局", "关闭", "");
        submitChoice(0);
    }

    private void onOpenClick(View view) {
        EventTracker.track("活动信息弹窗", "全局", "打开", "");
        submitChoice(1);
    }

    /**
     * Both outcomes dismiss the dialog and remove the fence, so a failed request still closes it.
     * bindLifecycle ties the request to this dialog.
     */
    private void submitChoice(int state) {
        ApiClient.api
                .updateActivityNotification(state)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqFailed(int code, String reason) {
                        dismiss();
                        DialogManager.getInstance().removeTopFence("activity");
                    }

                    @Override
                    public void onReqSuccess(Object body) {
                        dismiss();
                        DialogManager.getInstance().removeTopFence("activity");
                    }
                });
    }

    @Override
    public void show(FragmentManager manager) {
        // An empty area code or any other code means no query is made and no dialog appears.
        String countryCode = ServiceRouter.instance.accountService().getAreaCode();
        LogUtils.log("ActivityNotification", "localCountryCode: " + countryCode);

        if (!TextUtils.isEmpty(countryCode) && ("852".equals(countryCode) || "853".equals(countryCode))) {
            //请求 查询
            ApiClient.api
                    .getMsgNeedSetting()
                    .bindLifecycle(this)
                    .enqueue(new RequestCallback<MsgNeedSettingBean>() {
                        @Override
                        public void onReqFailed(int code, String reason) {
                        }

                        @Override
                        public void onReqSuccess(MsgNeedSettingBean body) {
                            // A null body or isNeed false leaves the dialog hidden, and a failed
                            // query does the same silently.
                            if (null != body && body.isNeed()) {
                                // Calls BaseDialog.show directly, because this class's own show
                                // only runs the query.
                                AccountActivityNotificationDialog.super.show(manager);
                                EventTracker.track("活动信息弹窗", "全局", "弹出", "");
                                // The fence is added only after the dialog shows; submitChoice
                                // removes it.
                                DialogManager.getInstance().addTopFence("activity");
                            }
                        }
                    });
        }
    }
}
