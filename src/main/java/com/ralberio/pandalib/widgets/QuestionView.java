/*
 * Shows a question text from an inflated layout and lets a long press copy it to the clipboard
 * with a localized toast. The text view is found again on attach, where the "ar-sa" language also
 * swaps in a separate background drawable. setData sets the text and installs the long-press
 * handler only when the view lookup succeeded.
 */
package com.ralberio.pandalib.widgets;

import app.login.LocalizedStrings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

/**
 * Question bubble whose text can be copied with a long press. The text view is looked up right
 * after the layout is inflated in the constructor.
 */
public class QuestionView extends FrameLayout {
    public TextView questionText;

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_question, this);
        questionText = findViewById(R.id.jf_tv_question);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Also looked up in the constructor, so setData called before attach is applied.
        questionText = findViewById(R.id.jf_tv_question);
        // Only the exact code "ar-sa" swaps the background; every other language keeps the
        // layout's default.
        if (AppUtils.getLanguage().equals("ar-sa")) {
            questionText.setBackgroundResource(R.drawable.jf_bg_talk_question_ar);
        }
    }

    public void setData(String data) {
        // If the layout has no jf_tv_question, questionText is null, so setData does nothing and
        // no long-press copy is installed.
        if (questionText != null) {
            questionText.setText(data);
            questionText.setOnLongClickListener(this::copyQuestionText);
        }
    }

    /**
     * Returns true to consume the long press only after the text is copied and the toast shown.
     * Null text returns false, and so does a Resources.NotFoundException thrown inside the block,
     * leaving the press unconsumed.
     */
    private boolean copyQuestionText(View view) {
        try {
            if (this.questionText.getText() != null) {
                ClipboardManager cmb = (ClipboardManager) AppUtils.getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                cmb.setText(this.questionText.getText());
                Toast.makeText(AppUtils.getCurrentActivity(), LocalizedStrings.getInstance().getString("jf_string_copy_success"), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                return false;
            }
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
