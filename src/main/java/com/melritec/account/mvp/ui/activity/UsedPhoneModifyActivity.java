/*
 * Lets the user rename one device entry. It is started for a result with the current name under
 * "os" and a device id under "id", and pre-fills an edit box that has copy and paste blocked. The
 * title-bar save button is enabled only while the box holds text. Saving sends the id and the
 * trimmed text to modifyDeviceName. On success it returns that text under NEW_OS with RESULT_OK
 * and finishes; on failure it only hides the progress indicator and stays open.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.ui.EmojiInputFilter;
import com.melritec.account.ui.LengthInputFilter;
import com.melritec.common.utils.ColorUtils;

import callback.RequestCallback;

@Route(path = "/mine/device_modify")
public class UsedPhoneModifyActivity extends SettingBaseActivity {

    public static final int REQUEST_CODE_MODIFY_NAME = 1000;
    /**
     * Extra key under which the saved name is returned in the result Intent.
     */
    public static final String NEW_OS = "new_os";

    @BindView(R2.id.edit_text)
    EditText editText;
    @BindView(R2.id.iv_clear)
    ImageView ivClear;

    /**
     * Both are read from the launch intent in initParams and stay null if the intent or its extras
     * are missing; deviceId is sent as-is with the rename request.
     */
    private String osValue;
    private String deviceId;

    /**
     * Returns the trimmed box contents, or "" when the editable is null or empty; for example "
     * Pixel " becomes "Pixel".
     */
    private String getInputText() {
        return editText.getText() != null && editText.getText().length() != 0 ?
                editText.getText().toString().trim() : "";
    }

    private void setSaveButtonEnabled(boolean enabled) {
        getTitleBar().getTitleBarRightBtn().setEnabled(enabled);
    }

    /**
     * Must run before finish() so the caller receives the name; it reads the box again, so the
     * returned value matches what was just sent.
     */
    private void setResultWithNewOs() {
        Intent intent = new Intent();
        intent.putExtra(NEW_OS, getInputText());
        setResult(RESULT_OK, intent);
    }

    /**
     * The extra keys "os" and "id" must match the ones read back in initParams.
     */
    public static void startActivityWithResult(Activity activity, String os, String id, int requestCode) {
        Intent intent = new Intent(activity, UsedPhoneModifyActivity.class);
        intent.putExtra("os", os);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Swallows long presses, turns off long-click and selection, and installs callbacks that
     * refuse to create an action mode, so neither the selection menu nor the insertion (paste)
     * menu can open. Null input returns at once; any exception is printed and ignored.
     */
    public void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(new NoOpActionModeCallback());
            editText.setCustomInsertionActionModeCallback(new NoOpActionModeCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_used_phone_modify;
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            osValue = getIntent().getStringExtra("os");
            deviceId = getIntent().getStringExtra("id");
        }
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_commonly_used_phone);
        getTitleBar().getTitleBarRightBtn().setText(R.string.common_save);
        getTitleBar().setLeftButtonDrawableVisible(false);
        getTitleBar().getTitleBarLeftBtn().setText(R.string.comm_cancel);
        getTitleBar().getTitleBarRightBtn().setTextColor(ColorUtils.createStateColors(R.color.text_color_3, R.color.common_color_new_brand));
        // Save shows progress, then sends deviceId with the trimmed text; bindLifecycle ties the
        // request to this activity.
        getTitleBar().getTitleBarRightBtn().setOnClickListener(v -> {
            showProgress();
            api.ApiClient.INSTANCE.modifyDeviceName(deviceId, getInputText()).bindLifecycle(UsedPhoneModifyActivity.this).subscribe(new RequestCallback<Object>() {
                @Override
                public void onReqFailed(int i, String s) {
                    dismissProgress();
                }

                @Override
                public void onReqSuccess(Object o) {
                    dismissProgress();
                    setResultWithNewOs();
                    finish();
                }
            });
        });

        disableCopyAndPaste(editText);
        // The prefilled name is set before the filters and the TextWatcher are installed, so it is
        // not passed through the filters and does not trigger afterTextChanged.
        editText.setText(osValue);
        editText.setFilters(new InputFilter[]{new LengthInputFilter(30), new EmojiInputFilter()});
        ivClear.setOnClickListener(v -> {
            // setText("") also fires the watcher, which hides this clear icon.
            editText.setText("");
            setSaveButtonEnabled(false);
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
                // True when the box is empty; for example, deleting the last character disables
                // save and sets the clear icon to GONE.
                boolean text = s == null || s.length() == 0;
                setSaveButtonEnabled(!text);
                ivClear.setVisibility(text ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * onCreateActionMode returns false, which cancels the action mode before its menu appears.
     */
    private static class NoOpActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }
    }
}
