package com.melritec.common.uiLib.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.R;

/**
 * The app's plain dialog: a title, a message and up to two buttons (left, right). A button shows
 * once it is set; a "dismiss" button only closes the dialog.
 */
public class CommonDialog extends DialogFragment {

    private CharSequence title;
    private CharSequence content;
    private CharSequence leftText;
    private CharSequence rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private boolean rightBold = true;

    public static CommonDialog newInstance(@Nullable String title, @Nullable String content) {
        CommonDialog dialog = new CommonDialog();
        dialog.title = title;
        dialog.content = content;
        return dialog;
    }

    public static CommonDialog newInstance(@Nullable String title, @Nullable String content, boolean cancelable) {
        CommonDialog dialog = newInstance(title, content);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static CommonDialog newInstance(int titleRes, int contentRes) {
        CommonDialog dialog = new CommonDialog();
        dialog.titleRes = titleRes;
        dialog.contentRes = contentRes;
        return dialog;
    }

    public static CommonDialog newTextInstance(int titleRes, @Nullable String content) {
        CommonDialog dialog = newInstance(titleRes, 0);
        dialog.content = content;
        return dialog;
    }

    /** A confirmation: the same dialog, closed by a tap outside only when cancelable. */
    public static CommonDialog newConfirmInstance(int titleRes, int contentRes, boolean cancelable) {
        CommonDialog dialog = newInstance(titleRes, contentRes);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private int titleRes;
    private int contentRes;
    private int leftRes;
    private int rightRes;

    public CommonDialog setLeftBtn(CharSequence text, View.OnClickListener listener) {
        leftRes = 0;
        leftText = text;
        leftListener = listener;
        return this;
    }

    public CommonDialog setLeftBtn(int textRes, View.OnClickListener listener) {
        setLeftBtn((CharSequence) null, listener);
        leftRes = textRes;
        return this;
    }

    public CommonDialog setRightBtn(CharSequence text, View.OnClickListener listener) {
        rightRes = 0;
        rightText = text;
        rightListener = listener;
        return this;
    }

    public CommonDialog setRightBtn(int textRes, View.OnClickListener listener) {
        setRightBtn((CharSequence) null, listener);
        rightRes = textRes;
        return this;
    }

    public CommonDialog setDismissLeftBtn(int textRes) {
        return setLeftBtn(textRes, v -> dismissAllowingStateLoss());
    }

    public CommonDialog setDismissRightBtn(int textRes) {
        return setRightBtn(textRes, v -> dismissAllowingStateLoss());
    }

    /** The right button in the normal weight instead of bold. */
    public void clearRightBtnTypeFace() {
        rightBold = false;
    }

    public void show(FragmentManager manager) {
        show(manager, "CommonDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_dialog, container, false);
        bind(root.findViewById(R.id.common_dialog_title), titleRes != 0 ? getString(titleRes) : title);
        bind(root.findViewById(R.id.common_dialog_content), contentRes != 0 ? getString(contentRes) : content);
        TextView left = root.findViewById(R.id.common_dialog_left);
        TextView right = root.findViewById(R.id.common_dialog_right);
        bind(left, leftRes != 0 ? getString(leftRes) : leftText);
        bind(right, rightRes != 0 ? getString(rightRes) : rightText);
        left.setOnClickListener(leftListener);
        right.setOnClickListener(rightListener);
        right.setTypeface(rightBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return root;
    }

    private void bind(TextView view, @Nullable CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
