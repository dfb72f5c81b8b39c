/*
 * Fetches the member agreement and, when it applies, shows a dialog that cannot be cancelled, in
 * which each highlighted agreement name links to its page. show calls BaseDialog.show only after a
 * successful response that has hit set, a non-empty highlight list and a main window, and it
 * stores those parts first so onViewCreated can fill the views. Agreeing sends each highlight's
 * key and version to the server, and AgreementOpenCallback closes the dialog on success. Declining
 * passes the cancel window to AccountAgreementClickDialog. An "agreement" fence is added in
 * DialogManager when the dialog shows.
 */
package com.melritec.account.ui.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.AgreementInfo;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.common.utils.track.EventTracker;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.api.ApiClient;

import skin.support.content.res.SkinCompatResources;

import callback.RequestCallback;

public class AccountAgreementDialog extends BaseDialog {

    private TextView mainContentView;
    private TextView subContentView;

    /**
     * Set in show's success callback before the dialog appears; onAgreeClick iterates over it.
     */
    private List<AgreementInfo.HighlightsBean> highlights;
    private AgreementInfo.WindowsBean.DialogBean mainWindow;
    private AgreementInfo.WindowsBean.DialogBean cancelWindow;
    private AgreementInfo.WindowsBean.DialogBean agreeWindow;

    private FragmentManager fragmentManager;

    @Override
    protected void preInit() {
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_dialog_agreement;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        setCancelable(Boolean.FALSE);
        this.mainContentView = contentView.findViewById(R.id.tv_main_content);
        this.subContentView = contentView.findViewById(R.id.tv_sub_content);
        // Chinese text uses the default typeface; other languages use monospace.
        mainContentView.setTypeface(LanguageUtils.isChinese() ? Typeface.DEFAULT : Typeface.MONOSPACE);


        if (null != mainWindow) {
            setTitle(mainWindow.getTitle());

            //关闭
            setLeftBtn(mainWindow.getBtn_cancel(), this::onCancelClick);

            //我同意
            setRightBtn(mainWindow.getBtn_agree(), this::onAgreeClick);

            mainContentView.setText(highlightLinks(mainWindow.getText_main(), SkinCompatResources.getColor(getContext(), R.color.link_text_color), highlights));
            // LinkMovementMethod lets the highlight spans receive taps.
            mainContentView.setMovementMethod(LinkMovementMethod.getInstance());
            subContentView.setText(mainWindow.getText_explain());
        }

    }

    /**
     * Without a cancel window the button does nothing and the dialog stays open.
     */
    private void onCancelClick(View view) {
        if (null == cancelWindow) {
            return;
        }
        EventTracker.track("协议弹窗", "全局", "关闭", "");
        dismiss();
        new AccountAgreementClickDialog().showWithDialog(fragmentManager, cancelWindow);
    }

    /**
     * Maps each highlight key to its version; if two highlights share a key, the last version
     * wins.
     */
    private void onAgreeClick(View view) {
        Map<String, String> map = new HashMap<>();
        for (AgreementInfo.HighlightsBean highlightsBean : highlights) {
            map.put(highlightsBean.getKey(), highlightsBean.getVersion());
        }
        // On failure the callback does nothing, so the dialog stays open and the button can send
        // the request again.
        ApiClient.api
                .agreeAgreements(map)
                .bindLifecycle(this)
                .enqueue(new AgreementOpenCallback(this));
    }

    @Override
    public void show(FragmentManager manager) {
        // Returns early if the manager is destroyed. Otherwise the dialog appears only from the
        // success callback, and a failed request shows nothing.
        if (manager.isDestroyed()) return;

        fragmentManager = manager;
        ApiClient.api
                .getAgreementInfo("member")
                .bindLifecycle(this)
                .enqueue(new RequestCallback<AgreementInfo>() {
                    @Override
                    public void onReqFailed(int code, String reason) {
                    }

                    @Override
                    public void onReqSuccess(AgreementInfo body) {
                        if (null == body || !body.isHit() || CollectionUtils.isEmpty(body.getHighlights()) || body.getWindows() == null || body.getWindows().getMain() == null) {
                            return;
                        }
                        highlights = body.getHighlights();
                        mainWindow = body.getWindows().getMain();
                        agreeWindow = body.getWindows().getAgree();
                        cancelWindow = body.getWindows().getCancel();
                        EventTracker.track("协议弹窗", "全局", "弹出", "");
                        // Reaches BaseDialog.show through super, because this class's show only
                        // starts the request.
                        AccountAgreementDialog.super.show(manager);
                        DialogManager.getInstance().addTopFence("agreement");
                    }
                });
    }

    /**
     * Adds one clickable span per highlight at the first place its name occurs. Example: for the
     * text "Read Terms" and the name "Terms", indexOf gives 5 and the span covers [5, 10). Null
     * highlights, unnamed highlights and names not found are skipped, and a name that appears
     * twice is linked only once. An empty list returns the text unchanged.
     */
    public static CharSequence highlightLinks(@NonNull final CharSequence text, final int color, @NonNull List<AgreementInfo.HighlightsBean> highlights) {
        if (null == highlights || highlights.size() <= 0) {
            return text;
        }
        final SpannableString ss = new SpannableString(text);
        for (AgreementInfo.HighlightsBean highlight : highlights) {
            if (null == highlight || TextUtils.isEmpty(highlight.getName())) {
                continue;
            }
            String name = highlight.getName();
            final int startIndex = String.valueOf(text).indexOf(String.valueOf(name));
            if (startIndex < 0) {
                continue;
            }
            final int endIndex = startIndex + name.length();
            if (startIndex > endIndex || startIndex < 0 || endIndex > text.length()) {
                continue;
            }
            ClickableSpan span = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    // The URL is read from the highlight at tap time.
                    ServiceRouter.instance.webPage(highlight.getUrl(), LBJsApi.class).navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // No super call, so the link takes the given colour but gets no underline.
                    ds.setColor(color);
                }
            };
            ss.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

}
