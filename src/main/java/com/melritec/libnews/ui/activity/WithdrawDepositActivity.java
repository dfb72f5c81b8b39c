/*
 * Screen for withdrawing money to a bound bank card: it shows the card, takes an amount and a
 * verification code, and passes them to WithdrawPresenter. initViews wires the listeners, fills
 * the card from the router-injected bindCard, then asks the presenter for the withdrawal limit,
 * whose reply sets maxAmount. Each amount edit re-validates the form, toggles the over-limit and
 * expected-amount tips, and asks for a trial calculation when the amount is within the limit. A
 * withdrawDone flag decides whether leaving posts a success or a cancel status event, and a
 * 60-second timer gates resending the code.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import mvp.view.WithdrawView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.BindCardsEntity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.timer.CountDownTimer2;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.entity.WithdrawPreEntity;
import com.melritec.libnews.entity.WithdrawTrialEntity;
import com.melritec.libnews.mvp.presenter.WithdrawPresenter;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/news_single/withdraw_deposit")
@SuppressLint("NonConstantResourceId")
public class WithdrawDepositActivity extends FBaseActivity<WithdrawPresenter> implements WithdrawView {


    @Autowired(name = "bind_card_info")
    BindCardsEntity.BindCard bindCard;
    /**
     * Set only by onWithdrawSuccess, before it calls finish, so that finish does not also post the
     * -1 cancel event.
     */
    private boolean withdrawDone;
    /**
     * Card id sent with both the code request and the withdrawal; while it is empty, neither click
     * does anything.
     */
    private String cardId;

    @BindView(R2.id.custom_title_bar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R2.id.tv_people)
    TextView mTvPeople;
    @BindView(R2.id.tv_card_no)
    TextView mTvCardNo;
    @BindView(R2.id.tv_bank_no)
    TextView mTvBankNo;
    @BindView(R2.id.tv_phone)
    TextView mTvPhone;
    @BindView(R2.id.edit_money)
    EditText mEditMoney;
    @BindView(R2.id.tv_over_amount_tip)
    TextView mTvOverAmountTip;
    @BindView(R2.id.tv_expected_account_tip)
    TextView mTvExpectedAccountTip;
    @BindView(R2.id.tv_tip)
    TextView mTvTip;
    @BindView(R2.id.edit_code)
    EditText mEditCode;
    @BindView(R2.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R2.id.btn_submit)
    TextView mBtnSubmit;

    /**
     * Listens on the code field only; the amount field has its own watcher that also requests a
     * trial.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mBtnSubmit.setEnabled(isInputValid());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    };
    /**
     * Stays zero until onGetWithdrawPre parses the server limit, so before then any positive
     * amount counts as over the limit and gets no trial request.
     */
    private BigDecimal maxAmount = new BigDecimal(0);

    /**
     * Besides returning whether submit may be enabled, this sets the visibility of both tips.
     * Empty amount hides both; an amount above maxAmount shows only the over-limit tip, e.g. limit
     * 100 and input "150" gives false with that tip shown. Text that does not parse yields null
     * and passes the limit check, so only the code check decides.
     */
    private boolean isInputValid() {
        String trim = mEditMoney.getText().toString();
        if (TextUtils.isEmpty(trim)) {
            this.mTvExpectedAccountTip.setVisibility(View.GONE);
            this.mTvOverAmountTip.setVisibility(View.GONE);
            return false;
        }
        BigDecimal bigDecimal = parseMoney();
        if (bigDecimal != null && bigDecimal.compareTo(maxAmount) > 0) {
            this.mTvExpectedAccountTip.setVisibility(View.GONE);
            this.mTvOverAmountTip.setVisibility(View.VISIBLE);
            return false;
        }
        // The expected-amount tip is left as it is here; onWithdrawTrialSuccess shows it once a
        // trial reply arrives.
        this.mTvOverAmountTip.setVisibility(View.GONE);


        String code = this.mEditCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the text is not a valid BigDecimal, such as an empty field or a lone ".",
     * and logs the exception.
     */
    private BigDecimal parseMoney() {
        String amount_str = this.mEditMoney.getText().toString();

        try {
            return new BigDecimal(amount_str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores a null card or one without a card number. Otherwise it refills the card fields and
     * cardId.
     */
    private void applyBindCard(final BindCardsEntity.BindCard entity) {
        if (entity == null || TextUtils.isEmpty(entity.getCard_no())) {
            return;
        }
        // Updating cardId as well means later code requests and withdrawals use the newly bound
        // card, not the one the screen opened with.
        bindCard = entity;
        this.cardId = entity.getCard_id();
        this.mTvPeople.setText(entity.getName());
        this.mTvCardNo.setText(entity.getCert_no());
        this.mTvBankNo.setText(entity.getCard_no());
        this.mTvPhone.setText(entity.getMobile());
    }

    @Override
    public void setupComponent() {
        this.mPresenter = new WithdrawPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_withdraw_deposite;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mCustomTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
        });
        // Opens the card detail page only when the current card has both a holder name and a
        // certificate number.
        mCustomTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            if (this.bindCard != null && !TextUtils.isEmpty(this.bindCard.getName()) && !TextUtils.isEmpty(this.bindCard.getCert_no())) {
                ServiceRouter.INSTANCE.bankCardDetail(bindCard.getCard_id()).navigation();
            }
        });

        this.mEditCode.addTextChangedListener(this.mTextWatcher);

        this.mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs first so the submit state and tips reflect the new text even when no trial
                // is requested below.
                mBtnSubmit.setEnabled(isInputValid());



                BigDecimal amount = null;

                try {
                    amount = new BigDecimal(s.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Parses s directly rather than the field, so the trial uses the text of this
                // change; amounts above maxAmount or unparsable text send no trial, and each
                // accepted keystroke sends one.
                if (amount != null && amount.compareTo(maxAmount)<=0) {
                    mPresenter.withdrawTrial(amount.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Caps the amount at 20 integer digits and 2 decimal places; see DecimalInputFilter.
        mEditMoney.setFilters(new InputFilter[]{new DecimalInputFilter(20, 2)});

        mTvGetCode.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(this.cardId)) {
                mPresenter.sendVerifyCode("withdraw", this.cardId);
            }
        });
        mBtnSubmit.setOnClickListener(v -> {
            BigDecimal bigDecimal = parseMoney();
            String code = WithdrawDepositActivity.this.mEditCode.getText().toString();
            // Checks again at click time that a card, a positive amount and a code are present; a
            // zero amount such as "0.00" is refused here.
            if (!TextUtils.isEmpty(this.cardId) && bigDecimal != null && bigDecimal.compareTo(new BigDecimal(0)) > 0 && !TextUtils.isEmpty(code)) {
                mPresenter.withdraw(bigDecimal.toString(), this.cardId, code);
            }
        });

        // The timer is built only here, so cancelTimer and startTimer must not run before
        // initViews. onStart disables the code button, onTick appends the remaining seconds to the
        // "sent" text, and onFinish re-enables it with the resend text.
        countDownTimer = new CountDownTimer2.Builder().setTotalSeconds(60L)
                .setListener(new CountDownTimer2.Listener() {
                    @Override
                    public void onTick(long secondsUntilFinished) {
                        WithdrawDepositActivity.this.mTvGetCode.setText(getString(R.string.news_activity_bind_bank_card_code_sent) + secondsUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        WithdrawDepositActivity.this.mTvGetCode.setEnabled(true);
                        WithdrawDepositActivity.this.mTvGetCode.setText(R.string.news_activity_bind_bank_card_code_resend);
                    }

                    @Override
                    public void onStart() {
                        WithdrawDepositActivity.this.mTvGetCode.setEnabled(false);
                    }
                }).build();
        // Unlike applyBindCard, this accepts an injected card even when its card number is empty.
        if (this.bindCard != null) {
            this.cardId = this.bindCard.getCard_id();
            this.mTvPeople.setText(this.bindCard.getName());
            this.mTvCardNo.setText(this.bindCard.getCert_no());
            this.mTvBankNo.setText(this.bindCard.getCard_no());
            this.mTvPhone.setText(this.bindCard.getMobile());
        }

        this.mPresenter.initGeeCheck(this, mTvGetCode, WithdrawDepositActivity.class.getName());
        // The reply arrives in onGetWithdrawPre and sets maxAmount, the hint and the tip text.
        mPresenter.getWithdrawPre();

        // The Java lambda returns kotlin.Unit because the observer is a Kotlin function type; each
        // "bind_bank_card_changed" event goes through applyBindCard's null and card-number checks.
        AppUtils.observe(this, "bind_bank_card_changed", BindCardsEntity.BindCard.class, entity -> {
            applyBindCard(entity);
            return kotlin.Unit.INSTANCE;
        });
    }

    private CountDownTimer2 countDownTimer;

    @Override
    public void cancelTimer() {
        countDownTimer.cancel();
    }

    @Override
    public void startTimer() {
        countDownTimer.start();
    }

    @Override
    public void onCodeSendFail(int code, String reason) {
        ToastUtils.showMessage(reason);
    }

    @Override
    public void onCodeSendSuccess() {

    }

    @Override
    public void onWithdrawSuccess() {
        ToastUtils.showSuccessToast(R.string.news_activity_withdraw_money_withdraw_success);
        // The flag guard posts the success event once even if this callback fires twice; setting
        // the flag before finish stops finish from posting -1.
        if (!this.withdrawDone) {
            AppUtils.postEvent("withdraw_status_changed", 1);
        }
        this.withdrawDone = true;
        this.finish();
    }

    @Override
    public void onWithdrawFail(int code, String reason) {
        // An empty reason shows no message.
        if (!TextUtils.isEmpty(reason)) {
            ToastUtils.showMessage(reason);
        }
    }

    @Override
    public void onGeeCheckFail(String label, String reason, boolean triggerAtLogin) {
        // The failure is shown to the user only when triggerAtLogin is true; otherwise it is
        // silent.
        if (triggerAtLogin) {
            ToastUtils.showMessage(reason);
        }

    }

    /**
     * Every exit that has not gone through a successful withdrawal, including the title-bar back
     * button, posts -1 on "withdraw_status_changed".
     */
    @Override
    public void finish() {
        super.finish();
        if (!this.withdrawDone) {
            AppUtils.postEvent("withdraw_status_changed", -1);
        }
    }

    @Override
    public void onGetWithdrawPre(WithdrawPreEntity entity) {
        if(entity!=null){
            try {
                // If the amount does not parse, maxAmount keeps its earlier value, zero at first,
                // and that value is still shown in the hint below.
                this.maxAmount = new BigDecimal(entity.getAmount());
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            if(LanguageUtils.isChinese()) {
                mEditMoney.setHint(getString(R.string.news_activity_withdraw_money_hint, this.maxAmount.toString()));
            }else{
                mEditMoney.setHint(getString(R.string.news_activity_withdraw_money_hint, this.maxAmount.toString()));
            }
            this.mTvTip.setText(entity.getTip());

        }
    }

    @Override
    public void onWithdrawTrialSuccess(WithdrawTrialEntity entity) {
        // Called for its side effects: the tip visibility is refreshed against the current field
        // before the trial result is shown, and the return value is ignored.
        isInputValid();
        if(entity!=null){
            this.mTvOverAmountTip.setVisibility(View.GONE);
            this.mTvExpectedAccountTip.setVisibility(View.VISIBLE);
            String message_tmp = getContext().getString(R.string.news_activity_withdraw_money_expected_account);
            String message = entity.getAmount();
            // With an empty amount the expected tip becomes visible but keeps its earlier text.
            if(!TextUtils.isEmpty(message)) {
                SpannableString spannableString = new SpannableString(String.format(message_tmp, message));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.color_FF5000));
                // The coloured range starts where "%s" sits in the template, because format puts
                // the amount at that same offset. For example, "Expected %s" with "98.00" gives
                // offset 9 and colours characters 9 to 14. This holds only if "%s" is in the
                // template and nothing before it changes length when formatted.
                int offset = message_tmp.indexOf("%s");
                spannableString.setSpan(colorSpan, offset, offset + message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.mTvExpectedAccountTip.setText(spannableString);
            }

        }
    }

    /**
     * 数字位数和小数点位数过滤
     */
    public static class DecimalInputFilter implements InputFilter {
        /**
         * The pattern allows at most integerNumber digits, then an optional dot with at most
         * decimalsigits digits; the empty string also matches, so the field can be cleared.
         */
        Pattern mPattern;

        /**
         * @param integerNumber 整数位数
         * @param decimalsigits 小数位数
         */
        public DecimalInputFilter(int integerNumber, int decimalsigits) {
            String regex = String.format("[0-9]{0,%d}+(\\.[0-9]{0,%d})?", integerNumber, decimalsigits);

            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //输入框为空时输入小数点，补全为"0."
            if (".".equals(source) && "".equals(dest.toString())) {
                // The returned text replaces the typed ".", so the field becomes "0." instead of
                // starting with a dot.
                return "0.";
            }

            //验证删除等按键
            String destText;
            // Builds the text the field would hold after this edit by replacing dest between
            // dstart and dend with the typed slice, or with nothing for a deletion.
            StringBuilder stringBuilder = new StringBuilder(dest);
            if ("".equals(source)) {//删除等操作
                stringBuilder.replace(dstart, dend, "");
            } else {//输入
                stringBuilder.replace(dstart, dend, source.subSequence(start, end).toString());
            }

            destText = stringBuilder.toString();
            //验证输入金额的正确性
            Matcher matcher = mPattern.matcher(destText);
            // Returning "" drops the edit and null keeps it as typed. For example, dest "12.34"
            // with "5" typed at the end gives "12.345", which fails the two-decimal limit and is
            // dropped.
            if (!matcher.matches()) return "";

            return null;
        }
    }
}
