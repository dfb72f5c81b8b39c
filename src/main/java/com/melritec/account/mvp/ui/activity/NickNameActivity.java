/*
 * Lets the user change their nickname. The current nickname is loaded into a filtered input, and
 * the title-bar confirm button works only while the input holds text. Confirming sends the trimmed
 * name to the server. On success it stores the name locally, marks the nickname as no longer
 * modifiable and closes the screen. A tip read from remote config is shown under the input when
 * one is set.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.ui.EmojiInputFilter;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.ColorUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.common.utils.EditTextUtils.MaxLengthFilter;

import java.util.Map;

import api.ApiClient;
import callback.RequestCallback;

@Route(path = "/mine/account/nickname")
public class NickNameActivity extends FBaseTrackActivity {

    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.inputView)
    InputView inputView;

    /**
     * Opens the editor with no extras; the nickname always comes from AccountManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NickNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_nick_name;
    }

    @Override
    protected void initViews() {

        EditText editText = inputView.getEditText();
        // setFilters replaces any filters set by the layout, so the only limits are
        // MaxLengthFilter(20) and EmojiInputFilter, applied in that order.
        editText.setFilters(new InputFilter[]{new MaxLengthFilter(20), new EmojiInputFilter()});

        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
                     onBackPressed();
                 }
        );

        // The confirm button starts disabled, and the watcher below is the only thing that enables
        // it.
        customTitleBar.getTitleBarRightBtn().setClickable(false);

        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            confirmNickName(editText, v);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field dims the link colour to 30% alpha and disables the button; any
                // text restores full colour and enables it.
                final int color = ContextCompat.getColor(
                        getContext(), R.color.link_text_color);
                if (TextUtils.isEmpty(s)) {
                    customTitleBar.getTitleBarRightBtn().setClickable(false);
                    customTitleBar.getTitleBarRightBtn().setTextColor(ColorUtils.withAlpha(color, 0.3f));
                } else {
                    customTitleBar.getTitleBarRightBtn().setClickable(true);
                    customTitleBar.getTitleBarRightBtn().setTextColor(color);
                }

            }
        });

        // The text is set after the watcher is attached, so the watcher runs for the stored
        // nickname and enables the button when that nickname is non-empty.
        editText.setText(AccountManager.getNickname());
        // Puts the cursor after the prefilled text, or at 0 if getText returns null.
        editText.setSelection(editText.getText() != null ? editText.getText().toString().length() : 0);

        // Focus is requested only after a 300 ms delay rather than immediately.
        ThreadUtils.postDelayed(() -> {
            if (editText == null) {
                return;
            }
            editText.requestFocus();
        }, 300L);
        showNickNameTip();
    }

    // Shows the configured tip, preferring the entry for the current language.
    private void showNickNameTip() {
        // The tip config is a JSON object string; an empty string or an empty parsed map shows no
        // tip.
        String config = ConfigManager.getInstance().getNickNameTipConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        Map maps = JsonUtils.parseMap(config);
        if (CollectionUtils.isEmptyMap(maps)) {
            return;
        }
        String title = "";
        // The key "title_" plus the current language code is tried before plain "title". If the
        // language key exists with an empty value, the code does not fall back to "title"; the
        // empty check below returns instead.
        if (maps.containsKey("title_" + LanguageUtils.getLanguage())) {
            title = (String) maps.get("title_" + LanguageUtils.getLanguage());
        } else if (maps.containsKey("title")) {
            title = (String) maps.get("title");
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }

        inputView.showTip(title);
    }

    @Override
    public String getPageId() {
        return "40004";
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected void initParams() {

    }

    /**
     * The button can be clicked for whitespace-only input such as "   ", because the watcher
     * checks untrimmed text. That input trims to length 0 and gets the error toast instead of a
     * request.
     */
    private void confirmNickName(EditText editText, View v) {
        String nickName = editText.getText().toString().trim();
        int nickLen = nickName.length();
        if (nickLen < 1) {
            ToastUtils.showToast(R.string.account_input_nickname_error);
        } else {
            submitNickName(nickName);
            // Tracked as soon as the request is sent, not when it succeeds, with the page id and
            // the trimmed nickname.
            LbTrackerManager.trackEvent("40004", 1, nickName);
        }
    }

    private void submitNickName(String nickName) {
        showProgress(R.string.account_nick_committing);
        // bindLifecycle ties the request to this activity's lifecycle. The second argument to
        // updateNickName is always null here.
        ApiClient.service.updateNickName(nickName, null)

                .bindLifecycle(NickNameActivity.this)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        ToastUtils.showSuccessToast(R.string.account_modify_success);
                        // The local nickname changes only after the server accepts it. Setting
                        // modifiable to false is what makes NickNameWarningActivity refuse a
                        // second edit.
                        AccountManager.setNickName(nickName);
                        AccountManager.setNickNameModifiable(false);
                        dismissProgress();
                        finish();
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        // On failure the screen stays open for another try; the server message is
                        // shown only when non-empty.
                        dismissProgress();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToastText(msg);
                        }
                    }
                });
    }
}
