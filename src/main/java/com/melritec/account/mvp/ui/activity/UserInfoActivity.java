/*
 * Shows the signed-in member's profile: avatar, nickname, intro, a persona row gated by a remote
 * config flag, and an account number that can be copied. Every onResume reloads the social profile
 * and member info and refreshes the nickname row. The social profile response is written into
 * AccountManager (description, certification, talent kind, invite code), and a
 * LoadSocialProfileFinish event announces it. The onAvatarChange overrides redraw the avatar view
 * for the BaseAvatarSelectActivity flow. Row clicks lead to the avatar picker, the nickname or
 * intro editors, or the user profile page.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.DefaultAvatarManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.MemberInfoBean;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.android.mdcomment.export.api.CommentApi;
import com.melritec.android.mdcomment.export.entity.MemberSocial;
import com.melritec.common.global.entity.ChangQiaoAvatar;
import com.melritec.common.global.entity.LoadSocialProfileFinish;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.libdebug.remote.RemoteLogManager;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

@SuppressLint("NonConstantResourceId")
@Route(path = "/mine/user_info")
public class UserInfoActivity extends BaseAvatarSelectActivity {

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.item_nickname)
    CommonListItemView itemNickname;
    @BindView(R2.id.item_intro)
    CommonListItemView itemIntro;
    @BindView(R2.id.item_persona)
    CommonListItemView itemPersona;

    @BindView(R2.id.tv_phillip_account)
    TextView tvPhillipAccount;

    @BindView(R2.id.view_user_avatar)
    UserAvatarView viewUserAvatar;

    @BindView(R2.id.rl_account_no)
    RelativeLayout rlAccountNo;
    @BindView(R2.id.account_no_div)
    View accountNoDiv;

    private int retryCount;
    private int requestState;
    private static final int UNUSED_LIMIT = 5;
    /**
     * Resolved once in the constructor and used by updateAccountInfo to read the login state and
     * the main account.
     */
    private AccountService accountService;

    public UserInfoActivity() {
        accountService = (AccountService) ServiceRouter.instance.accountService();
    }

    private void loadSocialProfile() {
        // This local variable shadows the field; both come from the same router call.
        AccountService accountService = (AccountService) ServiceRouter.instance.accountService();
        CommentApi.ShareTaskRequests.getMemberSocialNoWitchInfo(accountService.getMemberId()).bindLifecycle(this).subscribe(new RequestCallback<MemberSocial>() {
            @Override
            public void onReqSuccess(MemberSocial memberSocial) {
                // Nothing is updated when the response or its profile is null, and failures are
                // ignored silently.
                if (memberSocial != null && memberSocial.profile != null) {
                    itemIntro.setInfoText(memberSocial.profile.description);

                    AccountManager.setMemberDescription(memberSocial.profile.description);
                    if (memberSocial.profile != null) {
                        AccountManager.setMemberCertified(memberSocial.profile.isCertification);
                        accountService.refreshUserInfo(null);
                    }
                    // When the response has no talent entry, kind 1 is stored as the default.
                    if (memberSocial.talent != null) {
                        AccountManager.getInstance().setTalentKind(memberSocial.talent.kind);
                    } else {
                        AccountManager.getInstance().setTalentKind(1);
                    }
                    AccountManager.setInviteCode(memberSocial.profile.invite_code);
                    // Posted only after every AccountManager value above is written, so
                    // subscribers read the updated values.
                    EventBus.getDefault().post(new LoadSocialProfileFinish());
                }
            }

            @Override
            public void onReqFailed(int i, String s) {

            }
        });
    }

    /**
     * Confirm starts a RemoteLogManager upload and then dismisses; cancel only dismisses.
     */
    private void showUploadLogDialog() {
        CommonDialog commonDialog = CommonDialog.newInstance(getResources().getString(R.string.upload_remote_log), "");
        commonDialog.setLeftBtn(R.string.comm_cancel, v -> {
            commonDialog.dismiss();
        });
        commonDialog.setRightBtn(R.string.comm_confirm, v -> {
            RemoteLogManager.getInstance().upload();
            commonDialog.dismiss();
        });
        commonDialog.show(getSupportFragmentManager());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The account-number row and its divider are shown only when the user is logged in, the main
     * account exists and its number is non-empty. Otherwise both are hidden, and the text view
     * keeps whatever text it had before.
     */
    private void updateAccountInfo() {
        String no = "";
        if (accountService.isLoggedIn() && accountService.getMainAccount() != null) {
            no = accountService.getMainAccount().getNo();
        }
        if (!TextUtils.isEmpty(no)) {
            accountNoDiv.setVisibility(View.VISIBLE);
            rlAccountNo.setVisibility(View.VISIBLE);
            tvPhillipAccount.setText(no);
        } else {
            accountNoDiv.setVisibility(View.GONE);
            rlAccountNo.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_user_info;
    }

    @Override
    protected void initParams() {
        DefaultAvatarManager.INSTANCE.preload();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        // Caps the intro text at 182dp, converted to pixels for the device density.
        itemIntro.getInfoTextView().setMaxWidth(DensityUtils.dp2px(182.0F));
        viewUserAvatar.setUserData(AccountManager.getAvatar(), AccountManager.isCertified());
        itemNickname.setLineVisiable(true);
        // The persona row is shown only while the remote config flag is enabled.
        itemPersona.setVisibility(ConfigManager2.getInstance().isEnabled("my_profile_community_profile_visible") ? View.VISIBLE : View.GONE);

        // Tapping copies the displayed account number to the clipboard and shows a confirmation
        // toast.
        tvPhillipAccount.setOnClickListener(v -> {
            StringUtils.copyToClipboard(UserInfoActivity.this, tvPhillipAccount.getText().toString());
            ToastUtils.showToast(R.string.common_phillip_no_copy_tip);
        });
    }

    @OnClick({R2.id.rl_avatar, R2.id.item_nickname, R2.id.item_intro, R2.id.item_persona})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.rl_avatar) {
            selectAvatar();
        } else if (id == R.id.item_nickname) {
            // An empty nickname opens the editor directly; otherwise the warning screen opens
            // first. Both paths record a click with this page id and element 2.
            if (TextUtils.isEmpty(AccountManager.getNickname())) {
                NickNameActivity.start(this);
            } else {
                NickNameWarningActivity.start(this);
            }
            LbTrackerManager.trackClick(getPageId(), 2);
        } else if (id == R.id.item_intro) {
            UserIntroEditActivity.Companion.start(this);
        } else if (id == R.id.item_persona) {
            ServiceRouter.INSTANCE.userProfile(AccountManager.getInstance().getMemberId()).start();
        }
    }

    @Override
    void loadMemberInfo() {
        AccountManager.getInstance().loadMemberInfo(this, new AccountManager.MemberInfoCallback() {
            @Override
            public void onMemberInfoLoaded(MemberInfoBean memberInfo) {
                // A null result leaves the account row as it is; failures are ignored.
                if (memberInfo == null) return;
                updateAccountInfo();
            }

            @Override
            public void onReqFailed(int i, String s) {

            }
        });
    }

    @Override
    void onAvatarChange(ChangQiaoAvatar avatar) {
        // A null avatar falls back to the stored AccountManager avatar; the certification badge
        // always comes from AccountManager.
        if (avatar == null) {
            viewUserAvatar.setUserData(AccountManager.getAvatar(), AccountManager.isCertified());
        } else {
            viewUserAvatar.setUserData(avatar.value, AccountManager.isCertified());
        }
    }

    @Override
    void onAvatarChange(Uri uri) {
        // uri must be non-null, because toString() is called on it directly.
        viewUserAvatar.setUserData(uri.toString(), AccountManager.isCertified());
    }

    /**
     * Runs each time the screen returns to the foreground, for example after the nickname or intro
     * editors close, so the rows show edits made there. Both requests start without waiting on
     * each other.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSocialProfile();
        loadMemberInfo();
        ConfigManager.getInstance().setUserInfoViewed(true);

        // Read from the local AccountManager value rather than waiting for loadMemberInfo; an
        // empty nickname shows the hint text instead.
        String nickName = AccountManager.getNickname();
        if (TextUtils.isEmpty(nickName)) {
            itemNickname.setInfoText(getString(R.string.account_nick_tips));
        } else {
            itemNickname.setInfoText(nickName);
        }
    }

    @Override
    public String getPageId() {
        // Page id used for click tracking in onViewClicked.
        return "40003";
    }

    @Override
    public String getControlValue() {
        return null;
    }

}
