/*
 * Shows a list of short text notices one at a time in a ViewFlipper, sliding each out and the next
 * in with the notify_out and notify_in animations every interval milliseconds. Styling comes from
 * XML attributes read once in the constructor. addNotice then turns each string into a TextView
 * child tagged with its index, giving the first liveSize entries the live icon and the rest the
 * news icon. Clicks go through onClick back to the string list, and showNext reports the newly
 * shown entry to the animator listener. mNotices and the children stay in step because addNotice
 * clears and refills both together.
 */
package global.longbridge.libpierui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.R;
import com.melritec.core.uitls.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends ViewFlipper implements View.OnClickListener {

    private Context context;

    protected List<String> mNotices;

    /**
     * Milliseconds between flips, 3000 by default, handed to setFlipInterval once the attributes
     * are read.
     */
    protected int interval;

    private int animDuration;

    /**
     * Held in sp because TextView.setTextSize(float) reads its argument as sp, so the XML
     * dimension is converted from pixels before use.
     */
    protected int textSize;

    /**
     * Extra pixels added between lines of a multi-line notice, passed as the additive part of
     * setLineSpacing.
     */
    protected int lineSpace;

    private int textColor;

    protected boolean singleLine;

    protected int maxLines;

    /**
     * Drawable resource id shown at the start of non-live notices; -1 means no icon.
     */
    protected int newsDrawable;

    /**
     * Drawable resource id shown at the start of live notices; -1 means no icon.
     */
    protected int livesDrawable;

    private static final int STATE_NEWS = 0;

    private static final int STATE_LIVE = 1;

    private static final int STATE_SPECIAL = 2;

    protected int gravity;

    /**
     * Count of leading entries in mNotices treated as live; kept so addNotice can tell whether a
     * repeated call changes anything.
     */
    protected int mLiveSize;

    private OnNoticeClickListener onNoticeClickListener;

    private NoticeAnimatorListener noticeAnimatorListener;

    private int currentPosition;

    public interface OnNoticeClickListener {
        void onNoticeClick(int index, String message);
    }

    public interface NoticeAnimatorListener {
        void onNoticeShown(int index, String message);
    }

    /**
     * Defaults are assigned before initAttributes so that each attribute lookup can fall back to
     * them.
     */
    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.interval = 3000;
        this.animDuration = 1000;
        this.textSize = 14;
        this.textColor = 0xffffffff;
        this.singleLine = false;
        this.maxLines = 1;
        this.newsDrawable = -1;
        this.livesDrawable = -1;
        this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoticeViewStyle, 0, 0);
        this.interval = typedArray.getInteger(R.styleable.NoticeViewStyle_notice_mvInterval, interval);
        this.animDuration = typedArray.getInteger(R.styleable.NoticeViewStyle_notice_mvAnimDuration, animDuration);
        // Without the attribute the in/out animations keep the durations of their anim resources.
        boolean hasAnimDuration = typedArray.hasValue(R.styleable.NoticeViewStyle_notice_mvAnimDuration);
        this.singleLine = typedArray.getBoolean(R.styleable.NoticeViewStyle_notice_mvSingleLine, false);
        this.maxLines = typedArray.getInteger(R.styleable.NoticeViewStyle_notice_mvMaxLines, 1);
        int textSizeIndex = R.styleable.NoticeViewStyle_notice_mvTextSize;
        if (typedArray.hasValue(textSizeIndex)) {
            // getDimension returns pixels (14sp at a scale of 2 gives 28px), and px2sp turns that
            // back into sp for setTextSize.
            this.textSize = (int) typedArray.getDimension(textSizeIndex, textSize);
            textSize = DensityUtils.px2sp(context, textSize);
        }
        int lineSpaceIndex = R.styleable.NoticeViewStyle_notice_mvLineSpace;
        if (typedArray.hasValue(lineSpaceIndex)) {
            this.lineSpace = (int) typedArray.getDimension(lineSpaceIndex, lineSpace);
        }
        this.textColor = typedArray
                .getColor(R.styleable.NoticeViewStyle_notice_mvTextColor, textColor);
        // Maps the enum value 0, 1 or 2 to start, center or end alignment; any other value leaves
        // the default start-and-vertical-center gravity.
        int gIndex = typedArray.getInt(R.styleable.NoticeViewStyle_notice_mvGravity, 0);
        switch (gIndex) {
            case 0:
                this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                this.gravity = Gravity.CENTER;
                break;
            case 2:
                this.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
        }
        typedArray.recycle();
        setFlipInterval(interval);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.notify_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.notify_out));
        if (hasAnimDuration) {
            getInAnimation().setDuration(animDuration);
            getOutAnimation().setDuration(animDuration);
        }
    }

    /**
     * With liveSize 2 and five notices, indices 0 and 1 count as live and 2 to 4 as news; liveSize
     * 0 marks none.
     */
    private boolean isLiveItem(int index, int liveSize) {
        return liveSize != 0 && index < liveSize;
    }

    public void addNotice(List<String> msgList) {
        // Every entry is treated as a news item.
        addNotice(msgList, 0);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        try {
            // The tag holds the Integer index set in addNotice, so the clicked view maps straight
            // back to its string; a missing tag or an out-of-range index throws and is ignored,
            // and the tracking call below still runs.
            Integer index = (Integer) v.getTag();
            String item = mNotices.get(index);
            if (onNoticeClickListener != null) {
                onNoticeClickListener.onNoticeClick(index, item);
            }
        } catch (Exception e) {
            // intentionally left blank
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // If the framework throws IllegalArgumentException while detaching, flipping is
            // stopped instead of letting the exception escape.
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }

    public void setLivesDrawable(int livesDrawable) {
        this.livesDrawable = livesDrawable;
    }

    public void setNewsDrawable(int newsDrawable) {
        this.newsDrawable = newsDrawable;
    }

    public void setNoticeAnimatorListener(NoticeAnimatorListener noticeAnimatorListener) {
        this.noticeAnimatorListener = noticeAnimatorListener;
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    public void setTextColor(int color) {
        // Stores the color for views built later and recolors the existing children, whose count
        // matches mNotices because addNotice creates one TextView per entry.
        this.textColor = color;
        if (mNotices == null || mNotices.size() == 0) {
            return;
        }
        for (int i = 0; i < mNotices.size(); i++) {
            TextView tv = (TextView) getChildAt(i);
            if (tv != null) {
                tv.setTextColor(textColor);
            }
        }
    }

    @Override
    public void showNext() {
        // The position is read after super.showNext has advanced, so it refers to the child now
        // coming in.
        super.showNext();
        int count = getChildCount();
        // currentPosition is only updated when a listener is attached.
        if (noticeAnimatorListener == null || count == 0) {
            return;
        }
        int position = getDisplayedChild() % count;
        currentPosition = position;
        // Guards against the child count and mNotices disagreeing in size.
        if (position < mNotices.size()) {
            noticeAnimatorListener.onNoticeShown(getDisplayedChild(), mNotices.get(position));
        }
    }

    public void addNotice(List<String> msgList, int liveSize) {
        if (msgList == null) {
            return;
        }

        // The same strings in the same order with the same liveSize keep the current views and
        // flip position untouched; TextUtils.equals treats two nulls as equal.
        if (mNotices != null && mNotices.size() == msgList.size() && mLiveSize == liveSize) {
            int size = mNotices.size();
            // an empty list is never treated as unchanged
            boolean allEquals = size != 0;
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(mNotices.get(i), msgList.get(i))) {
                    allEquals = false;
                    break;
                }
            }
            if (allEquals) {
                return;
            }
        }
        if (mNotices == null) {
            mNotices = new ArrayList<>(msgList.size());
        }
        // The strings are copied into mNotices rather than the caller's list being kept, so later
        // changes to that list do not reach the view.
        mNotices.clear();
        mNotices.addAll(msgList);
        mLiveSize = liveSize;
        // The old children are dropped and the new ones start from the first, so the position
        // resets to 0.
        currentPosition = 0;
        removeAllViews();
        for (int i = 0; i < msgList.size(); i++) {
            String msg = msgList.get(i);
            TextView tv = new TextView(this.context);
            tv.setText(msg);
            tv.setGravity(this.gravity);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setSingleLine(singleLine);
            tv.setLineSpacing(lineSpace, 1);
            tv.setMaxLines(maxLines);
            // A 6dp gap between the icon and the text.
            tv.setCompoundDrawablePadding(DensityUtils.dp2px(6));
            if (isLiveItem(i, liveSize)) {
                if (livesDrawable != -1) {
                    // The relative variant puts the icon at the start edge, which is the left in
                    // left-to-right layouts.
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(livesDrawable, 0, 0, 0);
                }
            } else {
                if (newsDrawable != -1) {
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(newsDrawable, 0, 0, 0);
                }
            }
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(this.gravity);
            // This index tag is what onClick reads to find the message.
            tv.setTag(i);
            tv.setOnClickListener(this);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
