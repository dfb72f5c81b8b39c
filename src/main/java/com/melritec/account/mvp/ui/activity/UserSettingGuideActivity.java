/*
 * Guides a member through setting up a community profile with an avatar, a nickname and an
 * agreement checkbox. The done button is enabled only while the box is checked and the nickname is
 * non-empty. Pressing done requires a stored avatar. It then calls ProfileManager.checkProfile
 * directly if the nickname is unchanged, or first submits the new nickname. checkProfile reports
 * back through a boolean callback, and the screen finishes only when it receives true.
 */
package com.melritec.account.mvp.ui.activity;

import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.DefaultAvatarManager;
import com.melritec.account.ProfileManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.ui.EmojiInputFilter;
import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.common.global.entity.ChangQiaoAvatar;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.ByteLengthInputFilter;

import global.longbridge.libpierui.button.RoundButton;

import callback.RequestCallback;

@Route(path = "/sns/profile")
public class UserSettingGuideActivity extends BaseAvatarSelectActivity {

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;

    @BindView(R2.id.ll_check_box)
    LinearLayout llCheckBox;
    @BindView(R2.id.tv_check_tip)
    TextView mTvCheckTip;
    @BindView(R2.id.ui_et_nick_name)
    EditText mETNick;
    @BindView(R2.id.view_user_avatar)
    UserAvatarView mViewAvatar;
    @BindView(R2.id.ui_checkbox)
    SilentCheckBox mCheckBox;
    @BindView(R2.id.btn_done)
    RoundButton mBtnDone;

    /**
     * finishIfConfirmed receives checkProfile's result, so the activity closes only on true.
     */
    private void requestFinishGuide() {
        ProfileManager.INSTANCE.checkProfile(this::finishIfConfirmed);
    }

    /**
     * Uses the untrimmed text, so a nickname of only spaces still enables the button when the box
     * is checked.
     */
    private void updateDoneButtonState() {
        boolean agreeChecked = mCheckBox.isChecked();
        String nickname = mETNick.getText().toString();
        mBtnDone.setEnabled(agreeChecked && !TextUtils.isEmpty(nickname));
    }

    // Non-ASCII characters count as two
    private int getDisplayLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 unit below 0x80 adds 1 and any other unit adds 2; for example "ab中"
            // gives 1 + 1 + 2 = 4.
            if (text.charAt(i) < 0x80) {
                result += 1;
            } else {
                result += 2;
            }
        }
        return result;
    }

    private void finishIfConfirmed(boolean confirmed) {
        if (confirmed) {
            finish();
        }
    }

    /**
     * Matches the OnCheckedChangeListener signature; both arguments are ignored, and the button
     * state is recomputed from the views.
     */
    private void onAgreeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        updateDoneButtonState();
    }

    private void submitNickname(String nickname) {
        // Shows a committing message, then sends the nickname with a null second argument, bound
        // to this activity's lifecycle.
        showProgress(R.string.account_nick_committing);
        api.ApiClient.service.updateNickName(nickname, null).bindLifecycle(this)
                .subscribe(new RequestCallback<Object>() {
                    @Override
                    public void onReqFailed(int i, String s) {
                        dismissProgress();
                        // A failure toasts the server message only when one is present.
                        if (!TextUtils.isEmpty(s)) {
                            ToastUtils.showErrorToast(s);
                        }
                    }

                    @Override
                    public void onReqSuccess(Object object) {
                        ToastUtils.showSuccessToast(R.string.account_modify_success);
                        AccountManager.setNickName(nickname);
                        // After a successful change the nickname is marked unmodifiable, so
                        // initViews disables the field on the next visit.
                        AccountManager.setNickNameModifiable(false);
                        dismissProgress();
                        requestFinishGuide();
                    }
                });
    }

    private void setupAgreementLink() {
        // Tapping the tip opens the community service agreement URL from remote config in a web
        // page using LBJsApi.
        mTvCheckTip.setOnClickListener(v -> {
            ServiceRouter.INSTANCE
                    .webPage(ConfigManager2.getInstance().getUrl("community-service-agreement"),
                            LBJsApi.class)
                    .navigation();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_user_setting_guide;
    }

    @Override
    protected void initParams() {
        DefaultAvatarManager.INSTANCE.preload();
    }

    @Override
    protected void initViews() {
        // The right title button closes the guide without saving anything.
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> finish());
        mViewAvatar.setUserData(AccountManager.getAvatar(), AccountManager.isCertified());
        String nickname = AccountManager.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            mETNick.setText(nickname);
        }
        // When the nickname cannot be modified, the field is disabled, cannot take focus and gets
        // no filters. Otherwise input is limited by a ByteLengthInputFilter of 10 using the
        // field's paint, plus the emoji filter.
        if (!AccountManager.isNickNameModifiable()) {
            mETNick.setEnabled(false);
            mETNick.setFocusable(false);
        } else {
            mETNick.setFilters(new InputFilter[]{
                    new ByteLengthInputFilter(mETNick.getPaint(), 10),
                    new EmojiInputFilter()
            });
        }
        // The watcher is added after the prefill, so only later edits update the done button.
        mETNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButtonState();
            }
        });
        mCheckBox.setOnCheckedChangeListener(this::onAgreeCheckChanged);
        // Tapping anywhere on the row toggles the checkbox.
        llCheckBox.setOnClickListener(v -> mCheckBox.setChecked(!mCheckBox.isChecked()));
        setupAgreementLink();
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
    void loadMemberInfo() {
        // The callback is null because this screen does not use the loaded info.
        AccountManager.getInstance().loadMemberInfo(this, null);
    }

    @Override
    void onAvatarChange(ChangQiaoAvatar avatar) {
        if (avatar == null) {
            mViewAvatar.setUserData(AccountManager.getAvatar(), AccountManager.isCertified());
        } else {
            mViewAvatar.setUserData(avatar.value, AccountManager.isCertified());
        }
    }

    @Override
    void onAvatarChange(Uri uri) {
        mViewAvatar.setUserData(uri.toString(), AccountManager.isCertified());
    }

    @OnClick({R2.id.view_user_avatar, R2.id.tv_change_avatar})
    public void onAvatarClick() {
        selectAvatar();
    }

    @OnClick(R2.id.btn_done)
    public void onDoneClick() {
        // The avatar is checked in AccountManager, not in the view; with none stored, a warning
        // toast is shown and nothing else happens.
        if (TextUtils.isEmpty(AccountManager.getAvatar())) {
            ToastUtils.showWarningToast(R.string.account_agree_community_avatar_error_tip);
            return;
        }

        String nickname = mETNick.getText().toString();
        // An empty nickname does nothing; the done button is normally disabled in that case
        // anyway.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        // An unchanged nickname skips the network request and goes straight to the profile check.
        if (nickname.equals(AccountManager.getNickname())) {
            requestFinishGuide();
        } else {
            submitNickname(nickname);
        }
    }
}
