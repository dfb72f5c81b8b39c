/*
 * Shows a check box next to an agreement sentence whose parts link to web pages. Construction
 * reads the login-style attribute, inflates and binds the layout, then updateUi makes the link
 * spans and asks NetStateManager for the network state. Once the state arrives, the sentence is
 * built on the UI thread with two or three links depending on that state. Spans look up their
 * colour through a shared TextColorProvider each time they draw; they get the provider on attach
 * and lose it on detach. A tap on either frame toggles the check box, whose changes go to an
 * optional listener.
 */
package com.melritec.account.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.account.R;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.ClickableMovementMethod;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.concurrent.ThreadUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * Field initializers such as nightMode and textColorProvider run after the superclass constructor
 * returns and before the rest of the three-argument constructor, so they are ready when initView
 * calls updateUi.
 */
public class UserAgreementView extends SkinCompatLinearLayout {


    /**
     * Link for the security-guide part. A tap opens that page in the in-app web view and records a
     * tracker event.
     */
    static class SecurityGuideSpan extends ClickableSpan {

        /**
         * Set by the owning view; while it is null, updateDrawState leaves the paint as the
         * TextView set it.
         */
        UserAgreementView.TextColorProvider colorProvider;

        @Override
        public void onClick(@NonNull View v) {
            ServiceRouter.INSTANCE.webPage(CommonConst.CommonUrls.SECURITY_GUIDE_URL, LBJsApi.class).navigation(v.getContext());
            LbTrackerManager.track("50002", 5);
        }

        /**
         * Overrides without calling super, so the link is not underlined and its only colour comes
         * from the provider; with no provider it keeps the normal text colour.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (colorProvider != null) {
                ds.setColor(colorProvider.getLinkColor());
            }
        }
    }

    /**
     * Link for the SDK share-information part; unlike the other two links, a tap records no
     * tracker event.
     */
    static class SdkShareInfoSpan extends ClickableSpan {

        UserAgreementView.TextColorProvider colorProvider;

        @Override
        public void onClick(@NonNull View v) {
            ServiceRouter.INSTANCE.webPage(CommonConst.CommonUrls.SDK_SHARE_INFO_URL, LBJsApi.class).navigation(v.getContext());
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (colorProvider != null) {
                ds.setColor(colorProvider.getLinkColor());
            }
        }
    }

    /**
     * Link for the user-agreement part. A tap opens that page and records a tracker event.
     */
    static class UserAgreementSpan extends ClickableSpan {

        UserAgreementView.TextColorProvider colorProvider;

        @Override
        public void onClick(@NonNull View v) {
            ServiceRouter.INSTANCE.webPage(CommonConst.CommonUrls.USER_AGREEMENT_URL, LBJsApi.class).navigation(v.getContext());
            LbTrackerManager.track("50002", 4);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (colorProvider != null) {
                ds.setColor(colorProvider.getLinkColor());
            }
        }
    }

    /**
     * Every constructor ends in the three-argument one, which does all the setup.
     */
    public UserAgreementView(Context context) {
        this(context, null);
    }

    /**
     * 是否夜间模式
     */
    private boolean nightMode = ServiceRouter.INSTANCE.accountService().isNightMode();

    /**
     * Read once from the is_login_style attribute and false by default. It switches the text
     * colour and check-box drawable in updateUi, and the link colour in the default provider.
     */
    private boolean loginStyle;

    @BindView(R.id.fl_read)
    FrameLayout flRead;

    @BindView(R.id.checkbox)
    CheckBox checkbox;

    @BindView(R.id.tv_read_agreed)
    TextView tvReadAgreed;

    @BindView(R.id.fl_cb)
    FrameLayout flCb;
    /**
     * Optional. It hears every check change, including the reset to unchecked at the end of
     * updateUi.
     */
    private UserAgreementView.CheckedChangeListener checkedChangeListener;

    public CheckBox getCheckbox() {
        return checkbox;
    }

    public boolean isChecked() {
        return checkbox.isChecked();
    }

    /**
     * Called from the check box's own listener, which updateUi installs.
     */
    public interface CheckedChangeListener {
        /**
         * 选中状态发生变化回调
         *
         * @param buttonView button
         * @param isChecked  true：被选中
         */
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    public UserAgreementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute must be read before initView, because updateUi, which runs from there,
     * branches on loginStyle.
     */
    public UserAgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserAgreementView, defStyleAttr, 0);
        loginStyle = typedArray.getBoolean(R.styleable.UserAgreementView_is_login_style, false);
        typedArray.recycle();

        initView();
    }

    /**
     * Inflates into this view and then binds the annotated fields. updateUi must come after the
     * binding because it uses the text view, the check box and both frames.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.account_layout_user_agreement, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.HORIZONTAL);
        updateUi();
    }

    /**
     * Holds the last built sentence; each run of buildAgreementText replaces it.
     */
    private SpannableString agreementText = null;

    /**
     * Default colours, with nightMode fixed at construction. Example: in login style with night
     * mode off, links use text_color_1_night, otherwise link_text_color. The privacy colour is
     * account_privacy_color by day and text_color_2 at night.
     */
    private UserAgreementView.TextColorProvider textColorProvider = new UserAgreementView.TextColorProvider() {
        @Override
        public int getLinkColor() {
            return SkinCompatResources.getColor(getContext(), (loginStyle && !nightMode) ? R.color.text_color_1_night : R.color.link_text_color);
        }

        @Override
        public int getPrivacyColor() {
            if (!nightMode) {
                return SkinCompatResources.getColor(getContext(), R.color.account_privacy_color);
            }
            return SkinCompatResources.getColor(getContext(), R.color.text_color_2);
        }
    };

    /**
     * Queried each time a span draws, so a new provider shows on the next redraw.
     */
    public interface TextColorProvider {
        int getLinkColor();

        int getPrivacyColor();
    }

    /**
     * Span bounds are the lengths of concatenated prefixes. Example: if iHaveRead has 12
     * characters and user_agreement has 5, the user-agreement link covers [12, 17). The share-info
     * link is added only when network is true and its URL is non-empty. Otherwise connect and
     * text_sek go unused and the and string joins the two remaining links.
     */
    private void buildAgreementText(boolean network, String iHaveRead, String user_agreement, String connect, String security_guide, String and, String text_sek) {
        if (network && !TextUtils.isEmpty(CommonConst.CommonUrls.SDK_SHARE_INFO_URL)) {
            // A trailing space follows the last link, so no span reaches the end of the text.
            String agreementStr = iHaveRead + user_agreement + connect + security_guide + and + text_sek + " ";
            agreementText = new SpannableString(agreementStr);
            // INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins the span, while text
            // inserted at its end does not.
            agreementText.setSpan(clickableSpan1, (iHaveRead).length(), (iHaveRead + user_agreement).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            agreementText.setSpan(clickableSpan2, (iHaveRead + user_agreement + connect).length(),
                    (iHaveRead + user_agreement + connect + security_guide).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            agreementText.setSpan(clickableSpan3, (iHaveRead + user_agreement + connect + security_guide + and).length(),
                    (iHaveRead + user_agreement + connect + security_guide + and + text_sek).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            String agreementStr = iHaveRead + user_agreement + and + security_guide + " ";
            agreementText = new SpannableString(agreementStr);
            agreementText.setSpan(clickableSpan1, (iHaveRead).length(), (iHaveRead + user_agreement).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            agreementText.setSpan(clickableSpan2, (iHaveRead + user_agreement + and).length(),
                    (iHaveRead + user_agreement + and + security_guide).length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Uses whatever spans the fields hold when this runs on the UI thread.
        tvReadAgreed.setText(agreementText);
        // Without this movement method, taps would not reach the spans' onClick.
        tvReadAgreed.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    /**
     * Created in updateUi and null before that, which the attach and detach hooks check for.
     */
    UserAgreementView.UserAgreementSpan clickableSpan1 = null;
    UserAgreementView.SecurityGuideSpan clickableSpan2 = null;
    UserAgreementView.SdkShareInfoSpan clickableSpan3 = null;

    /**
     * Runs at construction and again whenever a new colour provider is set. Each run makes new
     * spans, sets the listeners again, starts a new network query and unchecks the box.
     */
    private void updateUi() {
        String iHaveRead = getContext().getString(R.string.common_i_have_read_and_agreed);
        if (loginStyle) {
            tvReadAgreed.setTextColor(textColorProvider.getPrivacyColor());
            checkbox.setButtonDrawable(R.drawable.account_check_agree_night);
        }
        String user_agreement = getContext().getString(R.string.common_user_agreement);
        String connect = getContext().getString(R.string.account_agreement_connect_text);
        String security_guide = getContext().getString(R.string.common_security_guide);
        String and = getContext().getString(R.string.common_and);
        String text_sek = getContext().getString(R.string.common_user_sdk_share_info_intro);
        // 设置完整的点击文案 1
        clickableSpan1 = new UserAgreementSpan();
        clickableSpan1.colorProvider = textColorProvider;

        // 设置完整的点击文案 2
        clickableSpan2 = new SecurityGuideSpan();
        clickableSpan2.colorProvider = textColorProvider;

        clickableSpan3 = new SdkShareInfoSpan();
        clickableSpan3.colorProvider = textColorProvider;

        // The network result may come back on another thread, so postAgreementText moves the build
        // to the UI thread. The text view keeps its inflated text until then.
        NetStateManager.getInstance().fetchNetState(net -> postAgreementText(iHaveRead, user_agreement, connect, security_guide, and, text_sek, net));

        // Forwards to the optional listener first, then records a tracker event, but only when the
        // box becomes checked.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
            if (isChecked) {
                LbTrackerManager.track("50002", 6);
            }
        });

        // Tapping either frame flips the box, which then fires the listener above.
        flRead.setOnClickListener(v -> checkbox.setChecked(!checkbox.isChecked()));

        flCb.setOnClickListener(v -> checkbox.setChecked(!checkbox.isChecked()));
        // Runs after the listener is set, so if the box was checked, the listener hears the change
        // to false.
        checkbox.setChecked(false);
    }

    /**
     * Goes through the check box, so the listener fires as it would for a tap.
     */
    public void setCheck(boolean check) {
        checkbox.setChecked(check);
    }

    public void setOnCheckedChangeListener(UserAgreementView.CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    private void postAgreementText(String iHaveRead, String user_agreement, String connect, String security_guide, String and, String text_sek, boolean network) {
        ThreadUtils.runOnUiThread(() -> buildAgreementText(network, iHaveRead, user_agreement, connect, security_guide, and, text_sek));
    }

    /**
     * Replaces the provider and runs updateUi again, which also leaves the box unchecked.
     */
    public void setGetTextColorListener(UserAgreementView.TextColorProvider provider) {
        this.textColorProvider = provider;
        updateUi();
    }


    /**
     * Gives the spans the current provider again, undoing onDetachedFromWindow so that a
     * reattached view draws its link colours.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (clickableSpan1 != null) {
            clickableSpan1.colorProvider = textColorProvider;
        }

        if (clickableSpan2 != null) {
            clickableSpan2.colorProvider = textColorProvider;
        }

        if (clickableSpan3 != null) {
            clickableSpan3.colorProvider = textColorProvider;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clickableSpan1 != null) {
            clickableSpan1.colorProvider = null;
        }

        if (clickableSpan2 != null) {
            clickableSpan2.colorProvider = null;
        }

        if (clickableSpan3 != null) {
            clickableSpan3.colorProvider = null;
        }

    }
}
