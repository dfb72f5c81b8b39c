package ui;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The app's view styles (one class; callers under other packages' ViewHelper point here).
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** A card's shadow strip: a shade fading out downwards. */
    public static void setupShadow(View view) {
        view.setBackground(new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x1A000000, 0x00000000}));
    }

    /** A view that dims while pressed. */
    public static void applyClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }

    /** A view that shrinks a little while pressed. */
    public static void viewScaleHelper(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
            return false;
        });
    }

    /** A row text's own style before it is set (the fund rows' reset: TextViewUtils.applyStyle). */
    public static void reset(TextView view) {
        com.melritec.core.uitls.TextViewUtils.applyStyle(view);
    }

    /** The emphasised (bold) style of a text, or of each text in a row of views. */
    public static void applyStyle(View view) {
        if (view instanceof TextView) {
            com.melritec.core.uitls.TextViewUtils.applyStyle((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                applyStyle(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The medium weight of the default font (titles). */
    public static void setMediumTypeface(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    /** Bold text (a depth row's level, price and volume). */
    public static void makeBold(TextView view) {
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
    }

    /** A one-line text that scrolls (marquee) when it does not fit. */
    public static void fitMarquee(TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }

    /** The app's number font (FontUtils) on a text of figures: names, codes, prices. */
    public static void applyTypeface(TextView view) {
        view.setTypeface(com.melritec.common.utils.FontUtils.getTypeface());
    }

    /** The same font on a title or a name shown beside figures. */
    public static void applyTextStyle(TextView view) {
        applyTypeface(view);
    }

    /** A line break (text) whose line is height px tall, for a smaller gap than the view's own line. */
    public static android.text.Spannable buildLineBreak(TextView view, String text, int height) {
        android.text.SpannableString lineBreak = new android.text.SpannableString(text);
        lineBreak.setSpan(new android.text.style.AbsoluteSizeSpan(Math.max(1, height)), 0, text.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return lineBreak;
    }

    /** A market's tag before a code: small, on one line, a little room on each side. */
    public static void applyMarketTagStyle(TextView view) {
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 10);
        view.setSingleLine(true);
        int pad = Math.round(3 * view.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
    }

    /** A module's heading: the page's font. */
    public static void setUp(TextView view) {
        applyTextStyle(view);
    }

    /** Whether text, on one line in view's font, is wider than view's room for it (then it shows cut). */
    public static boolean isTextOverflow(TextView view, String text) {
        int room = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        return room > 0 && view.getPaint().measureText(text) > room;
    }

    /** A module's content: the page's font on each text in it. */
    public static void setupView(View view) {
        if (view instanceof TextView) {
            applyTextStyle((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                setupView(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The default font's regular weight (a title no longer selected). */
    public static void setNormalTypeface(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }
}
