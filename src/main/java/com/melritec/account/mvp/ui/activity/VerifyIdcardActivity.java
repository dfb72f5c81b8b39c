/*
 * Asks the user for an ID card number to pass a two-factor check on one of the organisation
 * accounts cached under "login_tfa_data", which a caller must store in DataCache before start()
 * launches the screen. initParams reads the cached list, picks its first entry and turns the
 * integer scene into a string key. initViews wires the organisation picker and the input listener,
 * and hands the cached account and password to the presenter. refreshVendorView redraws the
 * organisation row whenever the selection changes, and checkContactAvailable lets a request go out
 * only when the chosen organisation has a contact. EventBus registration runs from initViews to
 * onDestroy, so an ActivityClearEvent naming this class closes the screen.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.account.mvp.presenter.VerifyIdcardPresenter;
import com.melritec.common.DataCache;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.PickerUtils;
import com.melritec.core.image.ImageLoader;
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

import textwatcher.SimpleTextWatcher;

public class VerifyIdcardActivity extends LoginRegisterBaseActivity<VerifyIdcardPresenter> {

    @BindView(R2.id.btn_next)
    RoundButton btnNext;

    @BindView(R2.id.input_id_card)
    InputView inputIdCard;

    @BindView(R2.id.iv_icon)
    ImageView ivIcon;

    @BindView(R2.id.ll_vendor)
    View llVendor;

    @BindView(R2.id.tv_contact)
    TextView tvContact;

    @BindView(R2.id.tv_vendor)
    TextView tvVendor;

    /**
     * Scene string sent with the verification request; initParams derives it from tfaScene.
     */
    private String sceneKey;
    private boolean loginStatus;
    private int tfaScene;
    /**
     * Organisation the ID check runs against; it starts as the first list entry and onOrgSelected
     * replaces it when the user picks another.
     */
    ContactVerifyBean.OrgAccountBean currentOrgAccount;
    /**
     * Cached result holding the organisation list, plus the account and password forwarded to the
     * presenter.
     */
    ContactVerifyBean.OrgAccountList orgAccountList;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_verify_pre_idcard;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            tfaScene = intent.getIntExtra("param_tfa_scene", 0);
            loginStatus = intent.getBooleanExtra("login_status", false);
            // Read only when an Intent exists; with no Intent the list stays null and the screen
            // finishes below.
            orgAccountList = DataCache.get("login_tfa_data", ContactVerifyBean.OrgAccountList.class);
        }
        // finish() does not stop this method, so sceneKey is still set; initViews and
        // refreshVendorView each guard against the empty list themselves.
        if (isOrgListEmpty()) {
            finish();
        } else {
            currentOrgAccount = orgAccountList.org_list.get(0);
        }
        // A missing extra defaults tfaScene to 0, which lands in the default branch: start(ctx,
        // false, 0) verifies with "login_account", while 5 gives "reset_trade_password_id_card".
        switch (tfaScene) {
            case 4:
                sceneKey = "reset_password_by_id_card";
                break;
            case 5:
                sceneKey = "reset_trade_password_id_card";
                break;
            case 6:
                sceneKey = "set_trade_password_id_card";
                break;
            default:
                sceneKey = "login_account";
                break;
        }
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem entity) {
        // Tenant branding (the title and the super setup) is applied only for the two
        // trade-password scenes with a non-null entity; login and login-password resets keep the
        // default title.
        if (entity != null && ("reset_trade_password_id_card".equals(sceneKey) || "set_trade_password_id_card".equals(sceneKey))) {
            setTitleBarTitle(entity.getOrgName());
            super.adaptTenantSetup(entity);
        }
    }

    @Override
    protected void initViews() {
        // Registration happens before the empty-list return, so it pairs with the unregister in
        // onDestroy on every path through this method.
        EventBus.getDefault().register(this);
        setMainTitle(R.string.account_label_verify_idcard);
        setSubTitle(R.string.account_login_verify_idcard);
        if (isOrgListEmpty()) {
            return;
        }
        // The picker is offered only when there are two or more organisations; with one, the arrow
        // is hidden and the row gets no click listener.
        if (CollectionUtils.size(orgAccountList.org_list) > 1) {
            llVendor.setOnClickListener(v -> {
                List<String> vendors = new ArrayList<>();
                // Names are added in list order, so the index the picker reports to onOrgSelected
                // maps straight back to org_list.
                String currentOrgName = currentOrgAccount.organization.name;
                for (ContactVerifyBean.OrgAccountBean bean : orgAccountList.org_list) {
                    vendors.add(bean.organization.name);
                }
                PickerUtils.showSinglePicker(activity(), vendors, currentOrgName, this::onOrgSelected);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            llVendor.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        }
        inputIdCard.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing only checks for non-blank text; the organisation's contact is checked
                // again by checkContactAvailable when Next is pressed.
                btnNext.setEnabled(!VerifyIdcardActivity.this.inputIdCard.getText().trim().isEmpty());
            }
        });
        mPresenter.attachView(this, btnNext, "VerifyPreContactActivity");
        mPresenter.setAccount(orgAccountList.account, orgAccountList.password);
        mPresenter.setLogin(loginStatus);
        // Draws the first organisation and sets the initial enabled state of the Next button.
        refreshVendorView();
    }

    /**
     * Returns true only for a non-null account that has a contact; otherwise it returns false, and
     * in the no-contact case it also shows a dialog whose right button dials support.
     */
    private boolean checkContactAvailable(ContactVerifyBean.OrgAccountBean accountVerify) {
        if (accountVerify == null) {
            return false;
        }
        if (accountVerify.hasNoContact()) {
            LongPortService service = (LongPortService) ServiceRouter.instance.longPortService();
            CommonDialog dialog = CommonDialog.newInstance(R.string.account_tip, R.string.account_login_no_contact);
            dialog.setLeftBtn(R.string.comm_cancel, v -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.setRightBtn(R.string.common_contract_service, v -> dialSupportContact(dialog, v));
            dialog.show(this);
            return false;
        }
        return true;
    }

    private boolean isOrgListEmpty() {
        return orgAccountList == null || CollectionUtils.isEmpty(orgAccountList.org_list);
    }

    /**
     * 打开拨号界面拨打客服热线
     */
    @SensorsDataInstrumented
    private void dialSupportContact(CommonDialog dialog, View v) {
        String contactPhone = null;
        // Prefers the China-specific number on a China network; a value that is null or shorter
        // than three characters after trimming (for example " 1 " trims to "1") falls back to the
        // general support number.
        if (NetStateManager.getInstance().isChinaNetwork()) {
            contactPhone = ConfigManager2.getInstance().getString("support_zuhu_CNcontact");
        }
        if (contactPhone == null || contactPhone.trim().length() < 3) {
            contactPhone = ConfigManager2.getInstance().getString("support_zuhu_contact");
        }
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + contactPhone.trim());
        intent.setData(data);
        startActivity(intent);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only option1 is used because the picker has a single column; it indexes org_list in the
     * order the names were added.
     */
    private void onOrgSelected(int option1, int option2, int option3, View v) {
        currentOrgAccount = orgAccountList.org_list.get(option1);
        refreshVendorView();
    }

    private void refreshVendorView() {
        if (isOrgListEmpty()) {
            return;
        }
        inputIdCard.setVisibility(View.VISIBLE);
        // Next needs non-blank input and a contact on the selected organisation.
        btnNext.setEnabled(!inputIdCard.getText().trim().isEmpty() && !currentOrgAccount.hasNoContact());
        // An empty icon clears the image so the previous organisation's logo does not remain.
        if (TextUtils.isEmpty(currentOrgAccount.organization.icon)) {
            ivIcon.setImageDrawable(null);
        } else {
            ImageLoader.load(ivIcon, currentOrgAccount.organization.icon);
        }
        tvVendor.setText(currentOrgAccount.organization.name);
        // Without a contact only the label is shown, and the no-contact dialog appears each time
        // such an organisation is drawn or selected.
        if (currentOrgAccount.hasNoContact()) {
            tvContact.setText(getString(R.string.account_label_phone_verify));
            checkContactAvailable(currentOrgAccount);
        } else {
            tvContact.setText(getString(R.string.account_label_phone_verify) + currentOrgAccount.phone.getDisplayPhone());
        }
    }

    @OnClick(R2.id.btn_next)
    public void onViewClicked(View v) {
        // The contact check runs first, so pressing Next on an organisation without a contact
        // shows the dialog instead of calling the presenter; the ID number is trimmed before it is
        // sent.
        if (v.getId() == R.id.btn_next && checkContactAvailable(currentOrgAccount)) {
            mPresenter.verifyIdCard(currentOrgAccount, inputIdCard.getText().trim(), sceneKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ActivityClearEvent event) {
        // Finishes only when the event lists this exact class.
        if (event != null && event.targetClasses.contains(this.getClass())) {
            finish();
        }
    }

    @Override
    public void showProgress() {
        btnNext.showProgress();
    }

    @Override
    public void dismissProgress() {
        btnNext.hideProgress();
    }

    @Override
    public void setupComponent() {
        mPresenter = new VerifyIdcardPresenter();
    }

    public static void start(Context context, boolean isLoginStauts, int tfaScene) {
        Intent intent = new Intent(context, VerifyIdcardActivity.class);
        intent.putExtra("param_tfa_scene", tfaScene);
        intent.putExtra("login_status", isLoginStauts);
        // NEW_TASK lets callers start the screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
