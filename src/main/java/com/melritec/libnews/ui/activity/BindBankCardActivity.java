/*
 * A form for binding a bank card. It collects the holder name, a second ID field, the bank card
 * number, the phone number and an SMS code, and it enables submit only when the protocol box is
 * ticked and all five fields are non-empty. The code button asks the presenter for an SMS code,
 * and the presenter drives a 60-second countdown through startTimer and cancelTimer. On submit,
 * bindCardWithId is used when a card_id extra was supplied, otherwise bindCard. Success refreshes
 * the card list, and onGetBindCardsSuccess then posts an event or opens the card detail before
 * finishing. Any other finish posts reset events. The EventBus registration made in initViews is
 * removed in onDestroy.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.AreaCode;
import com.melritec.common.global.entity.BindCardsEntity;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.EditTextUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.timer.CountDownTimer2;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.mvp.presenter.BindBankCardPresenter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mvp.view.BindCardView;

import event.AreaCodeSelectedEvent;

import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
@Route(path = "/news_single/bind_bank_card_info")
public class BindBankCardActivity extends FBaseActivity<BindBankCardPresenter> implements BindCardView {
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar mCustomTitleBar;

    @BindView(R2.id.editCardholder)
    EditText mEditCardholder;
    @BindView(R2.id.editCardNo)
    EditText mEditCardNo;
    @BindView(R2.id.editBankNo)
    EditText mEditBankNo;
    @BindView(R2.id.editPhone)
    EditText mEditPhone;
    @BindView(R2.id.editCode)
    EditText mEditCode;
    @BindView(R2.id.protocol)
    SilentCheckBox mSilentCheckBox;
    @BindView(R2.id.ll_protocol)
    LinearLayout llProtocol;
    @Autowired(name = "cardholder")
    protected String mCardholder;
    @Autowired(name = "identifyCard")
    protected String mIdentifyCard;
    @Autowired(name = "card_id")
    protected String mCardId;
    @Autowired(name = "frontImgKey")
    protected String frontImgKey;
    @Autowired(name = "backImgKey")
    protected String backImgKey;
    @BindView(R2.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R2.id.btn_submit)
    TextView mBtnSubmit;
    @BindView(R2.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R2.id.tv_country_code)
    TextView mTvCountryCode;
    @BindView(R2.id.ivDownArrow)
    ImageView ivDownArrow;

    /**
     * 倒计时
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Defaults to 86 and changes only when an area-code event carries a dial code that parses as
     * an integer. It is sent with both the code request and the bind request.
     */
    private int dialCode = 86;

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_bind_bank_card;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // Registration here lets onDataSynEvent receive area-code selections; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mCustomTitleBar.getTitleBarLeftBtn().setCompoundDrawablesWithIntrinsicBounds(
                null, null, SkinCompatResources.getDrawable(this, R.drawable.app_window_close), null);
        mCustomTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        if (LanguageUtils.isEnglish()) {
            mCustomTitleBar.getTitleBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        mEditCardholder.setText(mCardholder);
        // The second field is prefilled from the identifyCard extra and is later sent as the
        // presenter's cardNo argument.
        mEditCardNo.setText(mIdentifyCard);
        setupProtocolClick();
        mEditCardholder.addTextChangedListener(mTextWatcher);
        mEditCardNo.addTextChangedListener(mTextWatcher);
        mEditBankNo.addTextChangedListener(mTextWatcher);
        mEditPhone.addTextChangedListener(mTextWatcher);
        // The SMS-code request and the bind request both read the phone through getPhoneNumber,
        // which removes spaces from the field text.
        EditTextUtils.formatPhoneNumber(mEditPhone);
        mEditCode.addTextChangedListener(mTextWatcher);
        mTvGetCode.setOnClickListener(view -> {
            String phoneNumber = getPhoneNumber();
            mPresenter.requestCode(phoneNumber, dialCode, "bind_bank_card");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mSilentCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onProtocolCheckChanged(buttonView, isChecked));
        llProtocol.setOnClickListener(v -> {
            mSilentCheckBox.setChecked(!mSilentCheckBox.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBtnSubmit.setOnClickListener(view -> {
            // The form is checked again when tapped, so an incomplete form never reaches the
            // presenter. The click is still tracked.
            if (!isFormValid()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // The progress indicator is dismissed only in bindCardFail. On success it stays up
            // until the refreshed card list finishes the activity.
            showProgress();
            String bankNo = mEditBankNo.getText().toString().trim();
            String phone = getPhoneNumber();
            String code = mEditCode.getText().toString().trim();
            String cardHolder = mEditCardholder.getText().toString().trim();
            String cardNo = mEditCardNo.getText().toString().trim();
            // A non-empty card_id extra means an existing card is being edited, so that id is
            // passed along. Otherwise a new card is bound.
            if (!TextUtils.isEmpty(mCardId))//编辑时走这里
            {
                mPresenter.bindCardWithId(phone, dialCode, bankNo, cardHolder, cardNo, code, mCardId, frontImgKey, backImgKey);
            } else {
                mPresenter.bindCard(phone, dialCode, bankNo, cardHolder, cardNo, code, frontImgKey, backImgKey);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        countDownTimer = new CountDownTimer2.Builder()
                .setTotalSeconds(60L)
                .setListener(new CountDownTimer2.Listener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining-time value from the listener is appended directly after
                        // the "code sent" text.
                        mTvGetCode.setText(getString(R.string.news_activity_bind_bank_card_code_sent) + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        // The button is re-enabled only when the countdown ends or is never
                        // started. onStart disables it, so it cannot be tapped again during the 60
                        // seconds.
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText(R.string.news_activity_bind_bank_card_code_resend);
                    }

                    @Override
                    public void onStart() {
                        mTvGetCode.setEnabled(false);
                    }
                })
                .build();
        // Hands the code button to the presenter together with this activity and its class name.
        mPresenter.bindCodeButton(this, mTvGetCode,BindBankCardActivity.class.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AreaCodeSelectedEvent event) {
        if (event != null) {
            AreaCode areaCode = event.areaCode;
            if (areaCode != null) {
                try {
                    // A dial code that cannot be parsed, such as "abc", is caught here, so
                    // dialCode keeps its previous value, and the next line shows that old value.
                    dialCode = Integer.parseInt(areaCode.getDial_code());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTvCountryCode.setText(String.valueOf(dialCode));
            }
        }
    }

    private String getPhoneNumber() {
        // Removes every space, so "138 0013 8000" becomes "13800138000" before it is sent.
        return mEditPhone.getText().toString().replaceAll(" ", "");
    }

    /**
     * This is an instance field initialised at construction, so it already exists when initViews
     * attaches it to the five fields. Every edit then re-checks the whole form.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mBtnSubmit.setEnabled(isFormValid());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isFormValid() {
        // All six conditions must hold. Text is trimmed first, so a field that holds only spaces
        // counts as empty.
        return mSilentCheckBox.isChecked() && !isFieldEmpty(mEditCardholder) && !isFieldEmpty(mEditCardNo)
                && !isFieldEmpty(mEditBankNo) && !isFieldEmpty(mEditPhone) && !isFieldEmpty(mEditCode);
    }

    private boolean isFieldEmpty(TextView editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    @SensorsDataInstrumented
    private void onProtocolCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking or unticking the box re-checks the form in the same way a text edit does, so
        // submit follows the checkbox state too.
        mBtnSubmit.setEnabled(isFormValid());
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

    }

    private void setupProtocolClick() {
        // The agreement address is read from the "community-pay-agreement" config entry each time,
        // and then opened in a web page.
        mTvProtocol.setOnClickListener(v -> {
            String agreementUrl = ConfigManager2.getInstance().getConfigValue("community-pay-agreement");
            ServiceRouter.INSTANCE.webPage(agreementUrl, LBJsApi.class).navigation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }


    @Override
    public void setupComponent() {
        mPresenter = new BindBankCardPresenter();
    }


    @Override
    public void onCodeSendSuccess() {
    }

    @Override
    public void onCodeSendFail(int errorCode, String errorMessage) {
        ToastUtils.show(errorMessage);
    }

    @Override
    public void bindCardSuccess(Object result) {
        // A successful bind does not close the screen by itself; the refreshed list arrives in
        // onGetBindCardsSuccess.
        mPresenter.refreshBindCards();
    }

    @Override
    public void bindCardFail(int errorCode, String errorMessage) {
        dismissProgress();
        ToastUtils.show(errorMessage);
    }

    @Override
    public void onGeeCheckFail(String errorCode, String errorMessage, boolean isReport) {
        if (isReport) {
            ToastUtils.show(errorMessage);
        }
    }

    @Override
    public void onGetBindCardsSuccess(BindCardsEntity bindCardsEntity) {
        // If the result is null or its list is empty, nothing happens: the screen stays open and
        // the progress indicator stays shown.
        if (bindCardsEntity != null) {
            List<BindCardsEntity.BindCard> list = bindCardsEntity.getList();
            if (!CollectionUtils.isEmpty(list)) {
                // When editing, the first card in the refreshed list is posted as the changed
                // card. When adding, that first card's detail page is opened instead.
                if (!TextUtils.isEmpty(mCardId)) { // edit
                    AppUtils.postEvent("bind_bank_card_changed", list.get(0));
                } else { // first add
                    ServiceRouter.INSTANCE.openCardDetail(list.get(0)).navigation(this);
                }
                // The flag must be set before finish so that the override skips the reset events.
                bindSucceeded = true;
                finish();
            }
        }
    }

    /**
     * Stays false unless a refreshed card list arrives, so the close button and every other exit
     * before success count as a cancel.
     */
    private boolean bindSucceeded;

    @Override
    public void finish() {
        super.finish();
        // A cancel posts -1 for the withdraw status and an empty BindCard, so listeners see that
        // no card was bound.
        if (!bindSucceeded) {
            AppUtils.postEvent("withdraw_status_changed", -1);
            AppUtils.postEvent("bind_bank_card_changed", new BindCardsEntity.BindCard());
        }
    }

    @Override
    public void startTimer() {
        // Called through BindCardView; the countdown's onStart disables the code button.
        countDownTimer.start();
    }

    @Override
    public void cancelTimer() {
        countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
