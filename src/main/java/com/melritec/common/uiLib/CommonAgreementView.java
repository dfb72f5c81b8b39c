/*
 * Shows a horizontal row with a checkbox and a "read and agreed" sentence. The sentence is
 * followed by one or two agreement titles, and each title is a tappable link that opens its URL in
 * an in-app web page. The initAgreementAndUrl overloads store the titles and URLs in fields and
 * then call bindAgreement. bindAgreement rebuilds the spanned text, wires the click handlers and
 * sets the initial checked state. Check changes go to an optional AgreementCheckListener, and
 * clicks are reported to Sensors Data auto-tracking. The constructor must inflate and bind the
 * child views before any initAgreementAndUrl call.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.R;
import com.melritec.common.R2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * 协议同意选择器，普通版
 */
public class CommonAgreementView extends SkinCompatLinearLayout {
    /**
     * These views are null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R2.id.checkbox)
    CheckBox checkbox;
    @BindView(R2.id.tv_read_agreed)
    TextView tvReadAgreed;
    @BindView(R2.id.fl_read)
    FrameLayout flRead;
    @BindView(R2.id.fl_cb)
    FrameLayout flCb;

    /**
     * The empty default means that when only a single-agreement overload is used, bindAgreement
     * appends no "and" part. Those overloads leave the second title and URL as any earlier call
     * set them.
     */
    private String firstAgreementText = "";
    private String secondAgreementText = "";
    private String firstAgreementUrl;
    private String secondAgreementUrl;
    /**
     * This is read when each event fires, so it may be set before or after initAgreementAndUrl.
     */
    private AgreementCheckListener checkListener;

    public CommonAgreementView(Context context) {
        this(context, null);
    }

    public CommonAgreementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * before ButterKnife binds the fields.
     */
    public CommonAgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.common_layout_user_agreement, this, true);
        ButterKnife.bind(this, this);
        setOrientation(HORIZONTAL);
    }

    /**
     * This single-agreement form starts unchecked.
     */
    public void initAgreementAndUrl(String firstAgreementText, String firstAgreementUrl) {
        this.firstAgreementText = firstAgreementText;
        this.firstAgreementUrl = firstAgreementUrl;
        bindAgreement(false);
    }

    /**
     * This two-agreement form starts unchecked through initView.
     */
    public void initAgreementAndUrl(String agreement, String firstAgreementUrl, String secondAgreement, String secondAgreementUrl) {
        this.firstAgreementText = agreement;
        this.secondAgreementText = secondAgreement;
        this.firstAgreementUrl = firstAgreementUrl;
        this.secondAgreementUrl = secondAgreementUrl;
        initView();
    }

    /**
     * This single-agreement form applies the caller's initial checked state.
     */
    public void initAgreementAndUrl(String agreement, String firstAgreementUrl, boolean isChecked) {
        this.firstAgreementText = agreement;
        this.firstAgreementUrl = firstAgreementUrl;
        bindAgreement(isChecked);
    }

    /**
     * Builds the text as prefix + first title [+ and-word + second title] and places one span per
     * non-empty title at offsets taken from these lengths. For example, with a 6-char prefix,
     * "Terms" (5), a 1-char and-word and "Privacy" (7), the spans cover 6..11 and 12..19 of a
     * 19-char text.
     */
    private void bindAgreement(boolean isChecked) {

        String heardText = getContext().getString(R.string.common_i_have_read_and_agreed);
        AccountService accountService = ServiceRouter.INSTANCE.accountService();
        // The night-mode check happens only at bind time, so the icon changes only when
        // bindAgreement runs again.
        checkbox.setButtonDrawable(accountService.isNightMode()?R.drawable.common_check_agree_night:R.drawable.common_check_agree);
        String andStr = getContext().getString(R.string.common_and);
        String text = heardText + firstAgreementText;
        if (!StringUtils.isEmpty(secondAgreementText)) {
            text = text.concat(andStr + secondAgreementText);
        }
        // A null or empty title gives length 0, and no span is attached for it.
        int first = firstAgreementText == null ? 0 : firstAgreementText.length();
        int second = secondAgreementText == null ? 0 : secondAgreementText.length();
        SpannableString spannableString = new SpannableString(text);
        if (first != 0) {
            ClickableSpan firstClickSpan = new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View view) {
                    // When no URL is set, a tap on the link is only tracked.
                    if (!StringUtils.isEmpty(firstAgreementUrl)) {
                        ServiceRouter.INSTANCE.webPage(firstAgreementUrl, LBJsApi.class).navigation();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super is not called, so the link takes the skin's link color instead of
                    // ClickableSpan's default color and underline.
                    ds.setColor(SkinCompatResources.getColor(getContext(), R.color.link_text_color));
                }
            };
            spannableString.setSpan(firstClickSpan, heardText.length(), heardText.length() + first, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (second != 0) {
            ClickableSpan secondClickSpan = new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View view) {
                    if (!StringUtils.isEmpty(secondAgreementUrl)) {
                        ServiceRouter.INSTANCE.webPage(secondAgreementUrl, LBJsApi.class).navigation();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(SkinCompatResources.getColor(getContext(), R.color.link_text_color));
                }
            };
            // The start skips the prefix, the first title and the and-word, which matches the
            // order in which the text was concatenated.
            spannableString.setSpan(secondClickSpan, heardText.length() + first + andStr.length(), heardText.length() + first + andStr.length() + second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvReadAgreed.setText(spannableString);
        tvReadAgreed.setMovementMethod(ClickableMovementMethod.getInstance());
        // CompoundButton fires this only when the checked state actually changes.
        checkbox.setOnCheckedChangeListener((v, isCheck) -> {
            if (checkListener != null) {
                checkListener.onCheckedChanged(v, isCheck);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Both frames toggle the box, so a tap on them reaches checkListener through the listener
        // above.
        flRead.setOnClickListener(v -> {
            checkbox.setChecked(!checkbox.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        flCb.setOnClickListener(v -> {
            checkbox.setChecked(!checkbox.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This is set after the listener is registered, so an initial state that differs from the
        // current one notifies checkListener.
        checkbox.setChecked(isChecked);
    }

    private void initView() {
        bindAgreement(false);
    }

    public void setOnCheckedChangeListener(AgreementCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public boolean isChecked() {
        return checkbox.isChecked();
    }

    /**
     * When the state changes, this also notifies checkListener.
     */
    public void setCheck(boolean checked){
        checkbox.setChecked(checked);
    }

    public interface AgreementCheckListener {
        void onCheckedChanged(CompoundButton v, boolean isCheck);
    }
}
