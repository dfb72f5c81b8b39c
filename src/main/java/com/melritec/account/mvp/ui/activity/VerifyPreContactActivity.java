/*
 * Lets the user confirm a second-factor contact, phone or email, read from DataCache under
 * "login_tfa_data", and then asks ContactVerifyPresenter to verify it for a scene string.
 * initParams maps the integer scene extra to that string and keeps only the phone and email
 * entries, selecting the first one. initViews closes the page when nothing usable remains;
 * otherwise it passes the cached account and password to the presenter. The three bind methods
 * fill the titles and contact line for the selected entry, and the title-bar button alternates
 * between two entries when both exist.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.account.mvp.presenter.ContactVerifyPresenter;
import com.melritec.common.DataCache;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.core.uitls.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

public class VerifyPreContactActivity extends LoginRegisterBaseActivity<ContactVerifyPresenter> {


    @BindView(R2.id.btn_next)
    RoundButton btnNext;
    @BindView(R2.id.tv_contact)
    TextView tvContact;

    /**
     * Cached second-factor data; besides the list it carries the account and password handed to
     * the presenter.
     */
    ContactVerifyBean.ContactVerifyList contactList;
    /**
     * Derived from the scene extra in initParams, and refined for reset_password on click.
     */
    private String verifyScene;
    //设备联系方式列表
    private List<ContactVerifyBean> contactItems = new ArrayList<>();
    //当前选中的联系方式
    private ContactVerifyBean selectedContact;
    //是否登录流程
    private boolean isLoginFlow = true;

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Scene 1 maps to login_pwd, 2 to login_email, 4 to reset_password, 5 to
            // reset_trade_password and 7 to login_security. Only 4 and 5 clear isLoginFlow. Any
            // other value, including a missing extra (0), becomes login_account.
            int scene = intent.getIntExtra("param_tfa_scene", 0);
            isLoginFlow = true;
            switch (scene) {
                case 1:
                    verifyScene = "login_pwd";
                    break;
                case 2:
                    verifyScene = "login_email";
                    break;
                case 4:
                    isLoginFlow = false;
                    verifyScene = "reset_password";
                    break;
                case 5:
                    isLoginFlow = false;
                    verifyScene = "reset_trade_password";
                    break;
                case 7:
                    verifyScene = "login_security";
                    break;
                default:
                    verifyScene = "login_account";
            }
            contactList = DataCache.get("login_tfa_data", ContactVerifyBean.ContactVerifyList.class);
        }
        // This also catches a null Intent, because contactList is then never read; the return
        // skips filtering.
        if (contactList == null || CollectionUtils.isEmpty(contactList.tfa_list)) {
            finish();
            return;
        }
        // For example, entries of types [3, 2, 1] keep [email, phone], and email becomes the
        // selected contact.
        for (ContactVerifyBean contactItem : contactList.tfa_list) {
            // 1: phone, 2: email
            if (1 == contactItem.type || 2 == contactItem.type) {
                contactItems.add(contactItem);
                if (selectedContact == null) {
                    selectedContact = contactItem;
                }
            }
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // EventBus is registered before this early finish, so the unregister in onDestroy still
        // has a matching registration.
        if (selectedContact == null || CollectionUtils.isEmpty(contactItems)) {
            finish();
            return;
        }
        mPresenter.attachView(this, btnNext, VerifyPreContactActivity.class.getSimpleName());
        mPresenter.setAccountInfo(contactList.account, contactList.password);
        // A missing login_status extra counts as not logged in.
        mPresenter.setLogin(getIntent().getBooleanExtra("login_status", false));
        refreshContactView();
    }

    private void refreshContactView() {
        // Each binder returns unless the selected type matches, so exactly one of them sets the
        // texts.
        bindPhoneContact();
        bindEmailContact();
        setupSwitchEntry();
    }

    private void bindPhoneContact() {
        if (1 != selectedContact.type) {
            return;
        }
        setMainTitle(R.string.account_verify_phone);
        setSubTitle(R.string.account_login_verify_phone);
        // In reset flows the login subtitle is replaced.
        if (!isLoginFlow) {
            setSubTitle(R.string.account_reset_verify_phone);
        }
        // The country code and number are joined with a space, and a plus sign is added if
        // missing; for example "86" and "5550100" become "+86 5550100".
        String phoneNumber = selectedContact.phone.country_code + " " + selectedContact.phone.mobile;
        if (!phoneNumber.startsWith("+")) {
            phoneNumber = "+" + phoneNumber;
        }
        tvContact.setText(phoneNumber);
    }

    private void bindEmailContact() {
        if (2 != selectedContact.type) {
            return;
        }
        setMainTitle(R.string.account_verify_email);
        setSubTitle(R.string.account_login_verify_email);
        if (!isLoginFlow) {
            setSubTitle(R.string.account_reset_verify_email);
        }
        tvContact.setText(selectedContact.email.email);
    }

    private void setupSwitchEntry() {
        // The switch button is set up only when at least two entries exist.
        if (CollectionUtils.size(contactItems) < 2){
            //仅当电话、邮箱都存在时才显示
            return;
        }
        //绑定切换联系方式按钮
        getTitleBar().getTitleBarRightBtn().setText(1 == selectedContact.type ? R.string.account_verify_email : R.string.account_verify_phone);
        // The button label names the other contact type, not the current one.
        getTitleBar().getTitleBarRightBtn().setOnClickListener(this::onSwitchContactClick);
    }

    @SensorsDataInstrumented
    private void onSwitchContactClick(View view) {
        // Alternates between the first two entries; any later entries are never selected.
        selectedContact = selectedContact == contactItems.get(0) ? contactItems.get(1) : contactItems.get(0);
        refreshContactView();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passes the scene code and the login state that initParams and initViews read back.
     */
    public static void start(Context context, boolean isLogin, int scene) {
        Intent intent = new Intent(context, VerifyPreContactActivity.class);
        intent.putExtra("param_tfa_scene", scene);
        intent.putExtra("login_status", isLogin);
        context.startActivity(intent);
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem currentTenantInfo) {
        // Tenant branding applies only to the trade-password reset scene.
        if ("reset_trade_password".equals(verifyScene)
                && currentTenantInfo != null) {
            setTitleBarTitle(currentTenantInfo.getOrgName());
            super.adaptTenantSetup(currentTenantInfo);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_verify_pre_contact;
    }

    @Override
    public void setupComponent() {
        mPresenter = new ContactVerifyPresenter();
    }

    @Override
    public void showProgress() {
        btnNext.showProgress();
    }

    @Override
    public void dismissProgress() {
        btnNext.hideProgress();
    }

    @OnClick({R2.id.btn_next})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_next) {
            // For reset_password the scene is narrowed to a mobile or email variant according to
            // the selected contact.
            String authScene = this.verifyScene;
            if ("reset_password".equals(authScene)) {
                if (selectedContact.type == 1) {
                    authScene = "reset_password_mobile";
                } else if (selectedContact.type == 2) {
                    authScene = "reset_password_email";
                }
            }
            mPresenter.requestContactVerify(selectedContact, authScene);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ActivityClearEvent event) {
        // Null events, and events that do not list this class, are ignored.
        if (event == null || !event.targetClasses.contains(this.getClass())) {
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
