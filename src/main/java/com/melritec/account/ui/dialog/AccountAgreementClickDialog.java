/*
 * A second-step dialog that opens when the user declines the agreement, filled from the server's
 * cancel window. It must be opened with showWithDialog, which stores the texts and the fragment
 * manager that onViewCreated and the agree button use. Agreeing dismisses it and opens a new
 * AccountAgreementDialog. Cancelling removes the agreement fence, clears account data, opens the
 * login page and restarts the app.
 */
package com.melritec.account.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.melritec.account.R;
import com.melritec.account.AccountManager;
import com.melritec.account.geetest.GeetestCallbackHolder;
import com.melritec.account.mvp.model.entity.AgreementInfo;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.common.utils.AppRestarter;

import org.greenrobot.eventbus.EventBus;

import appevent.ActivityClearEvent;

public class AccountAgreementClickDialog extends BaseDialog {

    private TextView contentView;
    private AgreementInfo.WindowsBean.DialogBean agreementInfo;
    private FragmentManager fragmentManager;

    @Override
    protected void preInit() {
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_dialog_agreement_click;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Back presses and outside taps are ignored, so the decision goes through the buttons.
        setCancelable(Boolean.FALSE);
        TextView mainContentView = contentView.findViewById(R.id.tv_main_content);

        // With no dialog data, the title, text and buttons all stay unset.
        if (null != agreementInfo) {
            mainContentView.setText(agreementInfo.getText_main());

            setTitle(agreementInfo.getTitle());

            //取消
            setLeftBtn(agreementInfo.getBtn_cancel(), this::onCancelClick);

            //同意
            setRightBtn(agreementInfo.getBtn_agree(), this::onAgreeClick);
        }
    }

    private void onCancelClick(View view) {
        // 直接退出登录
        DialogManager.getInstance().removeTopFence("agreement");
        resetAccountState();
    }

    /**
     * Clears account data and stores a Geetest callback that, when invoked, posts an
     * ActivityClearEvent. It then opens the login page and restarts; an exception from the restart
     * is printed and swallowed.
     */
    private void resetAccountState() {

        //清空数据
        AccountManager.getInstance().clearData();

        GeetestCallbackHolder.callback = () -> EventBus.getDefault().post(new ActivityClearEvent(1));

        ServiceRouter.instance
                .loginPage(false)
                .navigation();

        try {
            //重启
            AppRestarter.restart(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the manager kept by showWithDialog. The new dialog fetches the agreement again before
     * it shows.
     */
    private void onAgreeClick(View view) {
        dismiss();
        new AccountAgreementDialog().show(fragmentManager);
    }

    /**
     * Stores the manager and the data before super.show, so both are set when onViewCreated runs.
     */
    public void showWithDialog(FragmentManager manager, AgreementInfo.WindowsBean.DialogBean dialogBean) {
        this.fragmentManager = manager;
        agreementInfo = dialogBean;
        super.show(manager);
    }
}
