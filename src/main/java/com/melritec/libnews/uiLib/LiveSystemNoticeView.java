/*
 * Shows a system notice read from NewsManager and splits it at the first colon, so the text after
 * the colon gets the content color. Construction inflates the layout, finds the views and fills
 * the text in one pass, and an empty notice leaves the view GONE. postHide later schedules a
 * delayed hide, which also hides the parent when this is its only child. Subclasses can swap the
 * layout and the color through getLayoutId and getContentColor.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.libnews.R;
import com.melritec.libnews.manager.NewsManager;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class LiveSystemNoticeView extends SkinCompatLinearLayout {

    protected CollapsibleTextView tvContent;
    protected LinearLayout llContent;
    /**
     * Created lazily and then reused, so removeCallbacks can cancel the earlier pending hide.
     */
    protected Runnable postHideRunnable;


    public LiveSystemNoticeView(@NonNull Context context) {
        this(context, null);
    }

    public LiveSystemNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSystemNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from this class's constructor, so subclass overrides of getLayoutId or getContentColor
     * called from here see their own fields still unset.
     */
    protected void initView() {
        inflate(getContext(), getLayoutId(), this);
        setOrientation(LinearLayout.HORIZONTAL);
        llContent = findViewById(R.id.ll_content);
        tvContent = findViewById(R.id.tv_content);
        setContent();

    }

    protected int getLayoutId() {
        return R.layout.news_live_system_notice;
    }

    /**
     * Does nothing if the view is already hidden. Each call cancels any pending hide and restarts
     * the countdown, so postHide(3000) followed one second later by postHide(5000) hides the view
     * after six seconds in total.
     */
    public void postHide(long time) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (postHideRunnable == null) {
            postHideRunnable = () -> hideSelf();
        }
        removeCallbacks(postHideRunnable);
        postDelayed(postHideRunnable, time);
    }

    private void hideSelf() {
        setVisibility(GONE);
        // Hiding the parent when this is its only child keeps an empty container from staying on
        // screen. A parent with other children is left as it is.
        if (getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent.getChildCount() <= 1) {
                parent.setVisibility(GONE);
            }
        }
    }


    protected void setContent() {
        String content = NewsManager.getSystemNotice();
        if (TextUtils.isEmpty(content)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The ASCII colon is tried first, then the full-width one. For "Notice: market closes
        // early" the index is 6, which gives "Notice:" and " market closes early", so the colon
        // stays with the first part.
        int index = content.indexOf(":");
        if (index < 0) {
            index = content.indexOf("：");
        }
        if (index < 0) {
            setContent(null, content);
        } else {
            setContent(content.substring(0, index + 1), content.substring(index + 1));
        }


    }

    protected int getContentColor() {
        return SkinCompatResources.getColor(getContext(), R.color.text_color_1);
    }

    public void setMaxLinesOnShrink(int maxLinesOnShrink) {
        tvContent.setMaxLinesOnShrink(maxLinesOnShrink);
    }


    /**
     * An empty col1 sets col2 as plain text, with no span. Otherwise only the range from
     * col1.length() to the end gets the content color, and col1 keeps the text view's own color.
     * col2 must be non-null here, because its length is taken.
     */
    public void setContent(String col1, String col2) {
        if (TextUtils.isEmpty(col1)) {
            tvContent.setText(col2);
            return;
        }
        SpannableString spannableString = new SpannableString(col1 + col2);
        spannableString.setSpan(new ForegroundColorSpan(getContentColor()), col1.length(), col1.length() + col2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets clickable spans in the text receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);
    }
}
