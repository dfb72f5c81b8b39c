/*
 * Shows the user's current nickname with a button to change it. The button opens NickNameActivity
 * only while AccountManager reports the nickname as modifiable; otherwise it shows a failure
 * toast. The nickname text is refreshed in onResume, so a name saved in the editor appears when
 * the user returns.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.ToastUtils;

@Route(path = "/mine/account/nickname_warning")
public class NickNameWarningActivity extends FBaseTrackActivity {

    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.tvNick)
    TextView mTvNick;

    public static void start(Context context) {
        Intent intent = new Intent(context, NickNameWarningActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_nick_name_warning;
    }

    @Override
    protected void initViews() {

        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
                     finish();
                 }
        );
    }

    @Override
    public String getPageId() {
        return "";
    }

    @Override
    public String getControlValue() {
        return "";
    }

    @Override
    protected void initParams() {

    }

    @OnClick(R2.id.btnModify)
    public void onModifyClick() {
        // After one successful edit NickNameActivity sets modifiable to false, so later clicks
        // reach the toast branch.
        if (AccountManager.isNickNameModifiable()) {
            NickNameActivity.start(this);
        } else {
            ToastUtils.showIconToast(R.string.account_nick_name_can_not_modify_error, R.mipmap.common_ic_toast_fail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the text follows AccountManager after returning from the
        // editor. The stored nickname is inserted into the account_nick_name format string.
        String nick = getResources().getString(R.string.account_nick_name, AccountManager.getNickname());
        mTvNick.setText(nick);

    }
}
