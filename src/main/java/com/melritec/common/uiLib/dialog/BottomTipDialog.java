/*
 * Shows a bottom sheet built from up to four texts and a closing button. The setters store the
 * texts and the button visibility in fields, and onCreateView reads them when the view is
 * inflated, so they must be set before the sheet is shown. Each text view is shown only when its
 * text is non-empty.
 */
package com.melritec.common.uiLib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melritec.common.R;
import com.melritec.common.base.BaseBottomSheetDialogFragment;

/**
 * A bottom sheet explaining a figure: title, an optional subtitle, the text, an optional note under it
 * (e.g. a disclaimer) and a button that closes it. Texts left empty are not shown.
 */
public class BottomTipDialog extends BaseBottomSheetDialogFragment {

    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence content;
    private CharSequence bottomText;
    private int buttonVisibility = View.VISIBLE;

    public BottomTipDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public BottomTipDialog setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BottomTipDialog setContentText(CharSequence content) {
        this.content = content;
        return this;
    }

    public BottomTipDialog setBottomText(CharSequence bottomText) {
        this.bottomText = bottomText;
        return this;
    }

    public BottomTipDialog setButtonVisibility(int visibility) {
        this.buttonVisibility = visibility;
        return this;
    }

    /** Shows the sheet over the context's activity (nothing when it has none). */
    public void show(Context context) {
        if (context instanceof FragmentActivity) {
            // A fixed tag is used, so every sheet shown this way is added under the name
            // BottomTipDialog.
            show(((FragmentActivity) context).getSupportFragmentManager(), "BottomTipDialog");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_dialog_bottom_tip, container, false);
        bind(view.findViewById(R.id.tv_tip_title), title);
        bind(view.findViewById(R.id.tv_tip_sub_title), subTitle);
        bind(view.findViewById(R.id.tv_tip_content), content);
        bind(view.findViewById(R.id.tv_tip_bottom), bottomText);
        View button = view.findViewById(R.id.tv_tip_confirm);
        // Defaults to VISIBLE; a caller may pass GONE or INVISIBLE through setButtonVisibility to
        // show the sheet without a close button.
        button.setVisibility(buttonVisibility);
        // Tapping the button only dismisses the sheet; no callback is made.
        button.setOnClickListener(v -> dismiss());
        return view;
    }

    private static void bind(TextView view, CharSequence text) {
        view.setText(text);
        // Example: a subtitle left null or set to an empty string hides tv_tip_sub_title, while
        // any other text, even a single space, shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
