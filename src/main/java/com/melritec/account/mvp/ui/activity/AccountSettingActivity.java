/*
 * Renders the account settings screen for the current capital account and only shows the settings
 * list once the account's state and trade password checks allow it. onCreate resolves the account
 * service, registers the account-change listener and the tenant-config observer, and runs refresh.
 * onResume re-renders with updateUi and then asks the service for fresh status, and both callbacks
 * call refresh again. refresh decides between a tip, an action button or the full list.
 * showVerifiedContent reveals the list and loads contacts, the exchange switch and the account
 * settings. Switch rows show server state through setCheckedSilent and are set back when a save
 * request fails.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.AccountSettingInfo;
import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.account.mvp.presenter.AppBasePresenter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.android.mdtrade.export.view.CurrentCapitalAccountView;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.uiLib.dialog.BottomConfirmDialog;
import com.melritec.common.utils.AbConfigManager;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.biometric.BiometricUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import api.AccountApi;

import callback.RequestCallback;
import callback.RequestCallback2;

import accountevents.LogoutEvent;

import listeners.CapitalAccountListener;

import twofactor.TwoFactorContract;

@Route(path = "/settings/fortune_account")
public class AccountSettingActivity extends SettingBaseActivity<AppBasePresenter> implements TwoFactorContract.TwoFactorListener {
    /**
     * Resolved once when the activity is constructed. It is used for the login check, trade
     * password changes and opening or closing biometrics.
     */
    private LongPortService longPortService = (LongPortService) ServiceRouter.instance.longPortService();
    /**
     * Gates refresh so that calls arriving close together collapse into one. A call that is
     * skipped is not retried, so the screen keeps its previous state until a later call gets
     * through.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(100);
    /**
     * Held in a field so onDestroy can remove the same instance; removing a freshly created lambda
     * would not match the registered one.
     */
    private CapitalAccountListener accountChangeListener = item -> onAccountItemChanged(item);
    private Observer<Boolean> tenantConfigObserver = b -> onTenantConfigLoaded(b);
    /**
     * Only the first settings fetch shows a progress dialog; either outcome of that fetch clears
     * this flag for the rest of the activity's life.
     */
    private boolean shouldShowProgress = true;
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    @BindView(R2.id.btn_check)
    RoundButton btnCheck;
    @BindView(R2.id.scroll_view)
    View scrollView;
    @BindView(R2.id.item_money)
    CommonListItemView itemMoney;
    @BindView(R2.id.item_termination)
    CommonListItemView itemTermination;
    @BindView(R2.id.item_exchange)
    CommonListItemView itemExchange;

    /**
     * Chosen by bindContact and read by the phone and email click handlers, which pass their
     * cipher and code fields on to the change screens.
     */
    private ContactVerifyBean.PhoneBean phoneBean;
    private ContactVerifyBean.EmailBean emailBean;
    @BindView(R2.id.item_phone)
    CommonListItemView itemPhone;
    @BindView(R2.id.item_email)
    CommonListItemView itemEmail;
    @BindView(R2.id.capital_account_view)
    CurrentCapitalAccountView capitalAccountView;
    @BindView(R2.id.item_modify_trade_password)
    CommonListItemView itemModifyTradePassword;
    @BindView(R2.id.item_trade_pwd_duration)
    CommonListItemView itemTradePwdDuration;
    @BindView(R2.id.item_touch_id)
    CommonListItemView itemTouchId;
    @BindView(R2.id.item_verify_second)
    CommonListItemView otpView;
    @BindView(R2.id.item_wealth_privacy)
    CommonListItemView privacyView;
    @BindView(R2.id.tv_touchId_tip)
    TextView tvTouchIdTip;
    @BindView(R2.id.ll_exchange)
    LinearLayout llExchange;
    @BindView(R2.id.ll_statement)
    LinearLayout llStatement;
    @BindView(R2.id.ll_privacy)
    LinearLayout llPrivacy;
    @BindView(R2.id.ll_contact)
    LinearLayout llContact;
    @BindView(R2.id.tv_termination)
    TextView tvTermination;
    @BindView(R2.id.trade_notify_set)
    LinearLayout tradeNotifySet;
    /**
     * Assigned in onCreate. refresh, updateUi and most handlers call it, so it has to be set
     * before the first refresh.
     */
    private AccountService accountService;

    /**
     * Snapshot taken by refresh. Null means there is no current account; updateUi then returns
     * early, and the settings fetch and the trade notice row are skipped.
     */
    @Nullable
    private CapitalAccountItem capitalAccountItem;


    /**
     * Closes the screen only when the event reports a completed logout; other logout events are
     * ignored.
     */
    private void onLogoutAccountEvent(LogoutEvent event) {
        if (event.loggedOut) {
            finish();
        }
    }

    /**
     * The passed item is ignored because refresh reads the current account from the service
     * itself.
     */
    private void onAccountItemChanged(CapitalAccountItem item) {
        refresh();
    }

    /**
     * updateUi reads ConfigManager2 flags, so the rows are re-rendered once the tenant config
     * reports it has loaded.
     */
    private void onTenantConfigLoaded(Boolean isLoad) {
        if (isLoad) {
            updateUi();
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_account_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.common_account_setting);
        initTouchId();
        AppUtils.observe(this, "logout_account_event", LogoutEvent.class, this::onLogoutAccountEvent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must be resolved before the listener is registered and before refresh, which
        // reads from it.
        accountService = (AccountService) ServiceRouter.instance.accountService();
        accountService.addCapitalAccountListener(accountChangeListener);
        AppUtils.observe(this, "tenant_config_load", Boolean.class, tenantConfigObserver);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate so the activity is no longer called after
        // it is destroyed.
        AppUtils.removeObserver("tenant_config_load", tenantConfigObserver);
        accountService.removeCapitalAccountListener(accountChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Renders first from the cached account snapshot, then re-evaluates after the status
        // request. Both success and failure lead to refresh, so the screen updates even if the
        // request fails.
        updateUi();
        accountService.refreshAccountStatus(new AccountService.StatusCallback() {
            @Override
            public void onFailed() {
                refresh();
            }

            @Override
            public void onStatusGet(CapitalAccountItem item) {
                refresh();
            }
        });
    }

    private void refresh() {
        // A call rejected by the throttle leaves every view exactly as it was.
        if (clickThrottle.canRun()) {
            capitalAccountItem = accountService.getCurrentAccount();
            int size = CollectionUtils.size(accountService.getAllAccounts());
            // The account switcher needs a current account and at least two accounts; with one
            // account it stays hidden.
            capitalAccountView.setVisibility(capitalAccountItem != null && size >= 2 ? View.VISIBLE : View.GONE);
            capitalAccountView.setFollowSelect(true);
            capitalAccountView.setParameter(getSupportFragmentManager());
            final TradeService tradeService = (TradeService) ServiceRouter.instance.tradeService();
            // Termination views are hidden by default and re-shown only in the demo branch below.
            itemTermination.setVisibility(View.GONE);
            tvTermination.setVisibility(View.GONE);
            // Decision order: a null or suspended account gets the not-supported tip. An account
            // that is not open gets the not-exist tip. A demo account shows only termination.
            // Without a trade password, the set-password button is shown. Otherwise the verify
            // button is shown.
            if (capitalAccountItem != null && !capitalAccountItem.isSuspend()) {
                if (capitalAccountItem.isAccount_open()) {
                    if (capitalAccountItem.isDemo()) {
                        scrollView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.GONE);
                        btnCheck.setVisibility(View.GONE);
                        itemTermination.setVisibility(View.VISIBLE);
                        tvTermination.setVisibility(View.VISIBLE);
                    } else if (!capitalAccountItem.isT_pwd()) {
                        scrollView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(R.string.account_wealth_setting_tip_set_pwd);
                        btnCheck.setVisibility(View.VISIBLE);
                        btnCheck.setOnClickListener(v -> onSetTradePwdClick(v));
                        btnCheck.setText(R.string.common_set_trade_pwd);
                    } else {
                        scrollView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(R.string.account_wealth_setting_tip_verify_pwd);
                        btnCheck.setVisibility(View.VISIBLE);

                        btnCheck.setText(R.string.common_verify_trade_pwd);
                        // When not logged in, only the label changes; the click still goes to
                        // onTradeVerifyClick.
                        if (!longPortService.isLogin()) {
                            btnCheck.setText(R.string.account_wealth_login);
                        }
                        btnCheck.setOnClickListener(v -> onTradeVerifyClick(tradeService, v));
                        // If the trade service reports locked, the list is shown at once. If
                        // check_trade is false, the list is shown and the password dialog also
                        // opens. In any other case the tip and verify button stay until
                        // verification succeeds.
                        if (tradeService.isTradeLocked()) {
                            showVerifiedContent();
                        } else if (!capitalAccountItem.isCheck_trade()) {  //证券账号判断以后直接跳转交易密码校验
                            showVerifiedContent();
                            tradeService.showTradePasswordSetting(getSupportFragmentManager(), null, false);
                        }
                    }
                } else {
                    scrollView.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(R.string.account_wealth_setting_tip_not_exist);
                    btnCheck.setVisibility(View.GONE);
                }
            } else {
                scrollView.setVisibility(View.GONE);
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(R.string.account_demo_setting_not_supported);
                btnCheck.setVisibility(View.GONE);
            }
        }
    }

    @SensorsDataInstrumented
    private void onTradeVerifyClick(final TradeService tradeService, View view) {
        // A successful verification calls refresh, which runs the decision tree again against the
        // current account.
        tradeService.showTradePasswordSetting(getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
            @Override
            public void onSuccess() {
                refresh();
            }
        }, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @OnClick({R2.id.item_modify_trade_password, R2.id.item_trade_pwd_duration, R2.id.item_termination, R2.id.item_statement_notice, R2.id.item_verify_second, R2.id.item_wealth_privacy, R2.id.item_money})
    public void onViewClicked(View view) {
        // Each listed row id maps to one action; termination asks for confirmation in a bottom
        // dialog instead of acting directly.
        int id = view.getId();
        if (id == R.id.item_modify_trade_password) {
            longPortService.modifyTradePassword(this, accountService);
        } else if (id == R.id.item_trade_pwd_duration) {
            TradePwdDurationSettingActivity.start(this);
        } else if (id == R.id.item_statement_notice) {
            ServiceRouter.instance.statementNotice().navigation();
        } else if (id == R.id.item_verify_second) {
            SecondVerifySettingActivity.start(this);
        } else if (id == R.id.item_wealth_privacy) {
            WealthPrivacySettingActivity.start(this);
        } else if (R.id.item_money == id) {
            ExChangeMoneySettingActivity.start(this);
        } else if (R.id.item_termination == id) {
            BottomConfirmDialog dialog = new BottomConfirmDialog().setContent(getString(R.string.account_demo_account_termination_content));
            dialog.setTitle(getString(R.string.account_demo_account_termination_title));
            // The dialog is handed to the confirm handler so it can be dismissed when the
            // termination request finishes, whether it succeeds or fails.
            dialog.setConfirmButton(getString(R.string.comm_affirm), v -> onTerminateConfirmed(dialog, v));
            dialog.setDismissLeftBtn(R.string.comm_cancel);
            dialog.setCancelable(true);
            dialog.show(this);
        }
    }

    @SensorsDataInstrumented
    private void onSetTradePwdClick(View view) {
        accountService.setTradePassword(null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs on every refresh that reaches a visible list, so the contact, exchange and settings
     * requests are issued again each time. The touch ID switch is synced before updateUi so both
     * agree.
     */
    private void showVerifiedContent() {
        btnCheck.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        itemTouchId.getSwitch().setCheckedSilent(accountService.isBiometricOpen(false));
        updateUi();
        fetchAccountSettingIfStale();
        loadContact();
        initExchangeSwitch();
        updateTradeItems();
    }

    private void loadContact() {
        // Hides the contact section until the response arrives; a failed request leaves it hidden.
        bindContact(null);
        AccountApi.INSTANCE.getContactInfo().bindLifecycle(this).enqueue(new RequestCallback2<ContactVerifyBean.ContactBean>() {
            @Override
            public void onReqSuccess(ContactVerifyBean.ContactBean bean) {
                bindContact(bean);
            }

            @Override
            public void onReqFailed(int respCode, String msg) {

            }
        });
    }

    /**
     * Keeps the first phone and the first email whose contact_type equals "1". For example, phones
     * typed "2" then "1" select the second one. With neither found, the section is hidden. A
     * single visible row gets the 8dp radius with second argument 0, while two rows use 3 and 1.
     */
    private void bindContact(ContactVerifyBean.ContactBean bean) {
        if (bean != null && bean.contact != null) {
            // Cleared first so beans from an earlier response do not survive a response that lacks
            // them.
            phoneBean = null;
            emailBean = null;
            if (!CollectionUtils.isEmpty(bean.contact.phones)) {
                for (ContactVerifyBean.PhoneBean obj : bean.contact.phones) {
                    if ("1".equals(obj.contact_type)) {
                        phoneBean = obj;
                        break;
                    }
                }
            }
            if (!CollectionUtils.isEmpty(bean.contact.emails)) {
                for (ContactVerifyBean.EmailBean obj : bean.contact.emails) {
                    if ("1".equals(obj.contact_type)) {
                        emailBean = obj;
                        break;
                    }
                }
            }

            // Returning here skips the listener and text binding, which would have nothing to
            // show.
            if (this.phoneBean == null && this.emailBean == null) {
                llContact.setVisibility(View.GONE);
                return;
            } else {
                llContact.setVisibility(View.VISIBLE);
            }
            itemPhone.setOnClickListener(v -> onPhoneClick(v));
            itemEmail.setOnClickListener(v -> onEmailClick(v));

            if (phoneBean != null) {
                itemPhone.setInfoText(phoneBean.getDisplayPhone());
            }
            if (emailBean != null) {
                itemEmail.setInfoText(emailBean.email);
            }
            if (phoneBean == null) {
                itemPhone.setVisibility(View.GONE);
                itemEmail.setVisibility(View.VISIBLE);
                itemEmail.setRadius(DensityUtils.dp2px(8), 0);
            } else {
                if (emailBean == null) {
                    itemEmail.setVisibility(View.GONE);
                    itemPhone.setVisibility(View.VISIBLE);
                    itemPhone.setRadius(DensityUtils.dp2px(8), 0);
                    itemPhone.setLineVisiable(false);
                } else {
                    itemEmail.setVisibility(View.VISIBLE);
                    itemPhone.setVisibility(View.VISIBLE);
                    itemPhone.setLineVisiable(true);
                    itemPhone.setRadius(DensityUtils.dp2px(8), 3);
                    itemEmail.setRadius(DensityUtils.dp2px(8), 1);
                }
            }
        } else {
            llContact.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onEmailClick(View v) {
        // The phone's country code and cipher go along with the email cipher only when a phone was
        // found; otherwise both are null.
        if (phoneBean != null) {
            ServiceRouter.instance.changeEmail("account_change_email", emailBean.email_cipher, phoneBean.country_code, phoneBean.mobile_cipher).navigation(this);
        } else {
            ServiceRouter.instance.changeEmail("account_change_email", emailBean.email_cipher, null, null).navigation(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPhoneClick(View v) {
        // country_code is converted with NumberUtils2.parseInt before being passed to the mobile
        // change route.
        ServiceRouter.instance.changeMobile("account_change_mobile", NumberUtils2.parseInt(phoneBean.country_code), phoneBean.mobile, phoneBean.mobile_cipher).navigation(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 需要在个人设置界面查询 ，带进入试探
     */
    private void fetchAccountSettingIfStale() {
        // Fetches only when the account's settings timestamp is newer than the stored one. For
        // example, a stored value of 100 and an account value of 150 fetches, while equal values
        // skip.
        long lastUploadTime = AccountManager.getSettingUpdatedAt();
        if (null != capitalAccountItem && capitalAccountItem.getSettingUpdatedAt() > lastUploadTime) {
            if (shouldShowProgress) {
                showProgress();
            }
            AccountManager.getInstance().fetchAccountSetting(this, new RequestCallback2<AccountSettingInfo>() {
                @Override
                public void onReqSuccess(AccountSettingInfo object) {
                    // Re-renders after the fetch because updateUi reads values that AccountManager
                    // holds, such as the trade password duration.
                    updateUi();
                    dismissProgress();
                    shouldShowProgress = false;
                }

                @Override
                public void onReqFailed(int respCode, String errorMsg) {
                    dismissProgress();
                    shouldShowProgress = false;
                }
            });
        }
    }

    /**
     * The switch itself cannot be tapped; taps on the row go to onTouchIdClick, which sets the
     * switch state.
     */
    private void initTouchId() {
        itemTouchId.getSwitch().setClickable(false);
        itemTouchId.getSwitch().setEnabled(false);
        itemTouchId.setOnClickListener(v -> onTouchIdClick(v));
    }

    private void initExchangeSwitch() {
        // Stays hidden until the wealth observer reports that it should be shown.
        llExchange.setVisibility(View.GONE);
        itemExchange.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onExchangeSwitchChanged(buttonView, isChecked));
        ((WealthService) ServiceRouter.instance.wealthService()).observeWealth(this, (show, isOpen) -> onExchangeStatusLoaded(show, isOpen));
    }

    /**
     * When show is false the row stays hidden and the switch is not touched.
     */
    private void onExchangeStatusLoaded(boolean show, boolean move2Be) {
        if (show) {
            llExchange.setVisibility(View.VISIBLE);
            itemExchange.getSwitch().setCheckedSilent(move2Be);
            updateStatementAndExchangeTip();
        }
    }

    @SensorsDataInstrumented
    private void onExchangeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off sends the request right away. Turning it on first shows the
        // auto-repay dialog, where confirm keeps the switch on and cancel sets it back off.
        if (!isChecked) {
            setExchangeSwitchRequest(false);
        } else {
            accountService.showAutoRepayDialog(this, true,
                    v -> onExchangeConfirmed(v), v -> onExchangeCancelled(v), false, 2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onExchangeConfirmed(View v) {
        itemExchange.getSwitch().setCheckedSilent(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onExchangeCancelled(View v) {
        itemExchange.getSwitch().setCheckedSilent(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A failure sets the switch back to the opposite of b. Success needs no change, because the
     * switch already shows b.
     */
    private void setExchangeSwitchRequest(boolean b) {
        AccountApi.INSTANCE.setAutoExchange(b, 2).bindLifecycle(this).enqueue(new RequestCallback2<Object>() {
            @Override
            public void onReqFailed(int code, String msg) {
                itemExchange.getSwitch().setCheckedSilent(!b);
            }
        });
    }

    @SensorsDataInstrumented
    private void onTouchIdClick(View v) {
        // If biometrics are open, the switch turns off and they are closed with no wait. Otherwise
        // a progress dialog shows and the switch turns on only when the open call succeeds.
        if (accountService.isBiometricOpen(false)) { //已打开
            itemTouchId.getSwitch().setCheckedSilent(false);
            longPortService.closeBiometric(this);

        } else {
            showProgress("");
            longPortService.openBiometric(this, this, new RequestCallback2<Boolean>() {
                @Override
                public void onReqFinished() {
                    dismissProgress();
                }

                @Override
                public void onReqSuccess(Boolean b) {
                    itemTouchId.getSwitch().setCheckedSilent(true);
                }

                @Override
                public void onReqFailed(int respCode, String errorMsg) {
                    dismissProgress();
                }
            });

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateUi() {
        // These two lines run even with no account, so the currency row and account switch are set
        // before the null return.
        capitalAccountView.setShowAccountSwitch(true);
        itemMoney.setInfoText(accountService.getPreferredCurrency());

        if (capitalAccountItem == null) return;
        if (capitalAccountItem.isT_pwd()) {
            itemModifyTradePassword.setText(getString(R.string.account_modify_trade_password));
        } else {
            itemModifyTradePassword.setText(getString(R.string.account_set_trade_password));
        }
        // Biometrics count as supported only when the device reports a biometric type and the
        // device config also allows it.
        boolean isTouchSupport = BiometricUtils.getBiometricType(this) != BiometricUtils.TYPE_NONE && AbConfigManager.DeviceTypeHelper.isBiometricSupported();
        itemTradePwdDuration.setLineVisiable(isTouchSupport);
        if (capitalAccountItem.isT_pwd() && isTouchSupport) {
            tvTouchIdTip.setVisibility(View.VISIBLE);
            itemTouchId.setVisibility(View.VISIBLE);
            itemTouchId.getSwitch().setCheckedSilent(accountService.isBiometricOpen(false));
            itemTouchId.setText(BiometricUtils.getBiometricName(this));
            tvTouchIdTip.setText(getString(R.string.common_touchid_open_tip_s, BiometricUtils.getBiometricName(this)));
        } else {
            tvTouchIdTip.setVisibility(View.GONE);
            itemTouchId.setVisibility(View.GONE);
            // Whenever the row is hidden, because there is no trade password or no support, the
            // stored biometric setting is also turned off.
            AccountManager.setBiometricEnabled(false);
        }
        boolean isOpenOTP = ConfigManager2.getInstance().isEnabled("verification_code_settings");
        boolean isOpenWealthPrivacy = ConfigManager2.getInstance().isEnabled("portfolio_privacy_settings");
        // With both flags, both rows are shown. With one flag, only that row is shown, with the
        // 8dp radius and second argument 0 so it stands alone.
        if (capitalAccountItem.isT_pwd() && (isOpenOTP || isOpenWealthPrivacy)) { //显示两部验证
            llPrivacy.setVisibility(View.VISIBLE);
            if (isOpenOTP && isOpenWealthPrivacy) {
                otpView.setVisibility(View.VISIBLE);
                privacyView.setVisibility(View.VISIBLE);
            } else if (isOpenOTP) {
                otpView.setVisibility(View.VISIBLE);
                otpView.setRadius(DensityUtils.dp2px(8), 0);
                otpView.setLineVisiable(false);

                privacyView.setVisibility(View.GONE);
            } else {
                privacyView.setVisibility(View.VISIBLE);
                privacyView.setRadius(DensityUtils.dp2px(8), 0);
                otpView.setVisibility(View.GONE);

            }
        } else {
            llPrivacy.setVisibility(View.GONE);
        }
        // The duration row needs a trade password and the trade_password_validity flag. Its text
        // comes from DateUtils.formatDuration using the hour and minute plural strings.
        if (capitalAccountItem.isT_pwd() && ConfigManager2.getInstance().isEnabled("trade_password_validity")) {
            itemTradePwdDuration.setVisibility(View.VISIBLE);
            String infoText = DateUtils.formatDuration(AccountManager.getTradePasswordDuration(), getString(R.string.common_hour_number_plural),
                    getString(R.string.common_minute_number_plural));
            itemTradePwdDuration.setInfoText(infoText);
        } else {
            itemTradePwdDuration.setVisibility(View.GONE);
        }
        updateStatementAndExchangeTip();
        updateTradeItems();
    }

    private void updateTradeItems() {
        // Visibility is set before adjustMultiItems is called, so it sees the final state of all
        // three password rows.
        itemModifyTradePassword.setVisibility(AbConfigManager.DeviceTypeHelper.isTradePasswordEnabled() ? View.VISIBLE : View.GONE);
        View parentLayout = (View) itemModifyTradePassword.getParent();
        CommonListItemView.adjustMultiItems(parentLayout, true, DensityUtils.dp2px(8), itemModifyTradePassword, itemTradePwdDuration, itemTouchId);
        // The header follows its parent layout's visibility; the null check covers layouts that
        // lack this view.
        View viewById = findViewById(R.id.tv_trade_password);
        if (viewById != null) viewById.setVisibility(parentLayout.getVisibility());
        if (!AbConfigManager.DeviceTypeHelper.isContactTipEnabled()) {
            // Assumes tv_contact_tip exists in the layout, because no null check is made here.
            findViewById(R.id.tv_contact_tip).setVisibility(View.GONE);
        }
        updateTradeNotifySwitch();
    }

    private void updateStatementAndExchangeTip() {
        boolean enable = ConfigManager2.getInstance().isEnabled("setting_account_statement_notification");
        llStatement.setVisibility(enable ? View.VISIBLE : View.GONE);

        // The FAQ link is added only when the exchange row is visible and the URL is not empty.
        // The span covers only the appended text. For example, a tip of 20 chars plus an English
        // space and 8 extra chars links range 21 to 29.
        if (llExchange.getVisibility() == View.VISIBLE) {
            String faq = ConfigManager2.getInstance().getUrl("FAQ_Automatic_Currency_Exchange");
            if (!TextUtils.isEmpty(faq)) {
                TextView repayTipView = llExchange.findViewById(R.id.tv_auto_repay_tip);
                repayTipView.setMovementMethod(LinkMovementMethod.getInstance());
                String checkedDescTip = getString(R.string.account_setting_auto_repay_tips) + (LanguageUtils.isEnglish() ? " " : "");
                String extraDesc = getString(R.string.account_auto_exchange_repay_fag);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(checkedDescTip);
                spannableString.append(extraDesc);
                SpannableUtils.setLink(getContext(),
                        spannableString, faq, checkedDescTip.length(), checkedDescTip.length() + extraDesc.length(), R.color.link_text_color);
                repayTipView.setText(spannableString);
            }
        }
    }

    private void updateTradeNotifySwitch() {
        // The row needs the device-level trade notice flag and a current account; otherwise it is
        // hidden.
        if (AbConfigManager.DeviceTypeHelper.isTradeNoticeEnabled() && null != capitalAccountItem) {
            tradeNotifySet.setVisibility(View.VISIBLE);
            CommonListItemView viewById = tradeNotifySet.findViewById(R.id.item_trade_notice);
            // The listener is set again on every call, and setCheckedSilent then applies the
            // account's stored value.
            viewById.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onTradeNoticeChanged(viewById, buttonView, isChecked));
            viewById.getSwitch().setCheckedSilent(capitalAccountItem.isTradeNoticeEnabled());
        } else {
            tradeNotifySet.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onTradeNoticeChanged(CommonListItemView view, CompoundButton buttonView, boolean isChecked) {
        showProgress("");
        // Sends "YES" or "NO". Success shows a toast, refreshes the account status and then the
        // screen; failure sets the switch back to the opposite of isChecked.
        AccountApi.INSTANCE.updateMemberSetting("trade_notice_status", isChecked ? "YES" : "NO").enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String s) {
                ToastUtils.show(R.string.account_trade_notify_tip);
                dismissProgress();
                accountService.refreshAccountStatus(item -> refreshAfterNoticeSaved(item));
            }

            @Override
            public void onReqFailed(int respCode, String errorMsg) {
                view.getSwitch().setCheckedSilent(!isChecked);
                dismissProgress();
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void refreshAfterNoticeSaved(CapitalAccountItem item) {
        refresh();
    }

    @SensorsDataInstrumented
    private void onTerminateConfirmed(BottomConfirmDialog dialog, View view) {
        showProgress("");
        // On success the account status is refreshed with no callback, and the dialog and the
        // screen are closed. On failure only the dialog closes and the server message is shown.
        AccountApi.INSTANCE.terminateDemoAccount().bindLifecycle(this).enqueue(new RequestCallback2<String>() {
            @Override
            public void onReqSuccess(String bean) {
                dismissProgress();
                ToastUtils.show(R.string.account_demo_account_termination_success);
                accountService.refreshAccountStatus(null);
                dialog.dismissAllowingStateLoss();
                finish();
            }

            @Override
            public void onReqFailed(int respCode, String errorMsg) {
                dismissProgress();
                dialog.dismissAllowingStateLoss();
                ToastUtils.show(errorMsg);
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an existing instance is brought to the front and any
        // activities above it are cleared instead of a new instance being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
