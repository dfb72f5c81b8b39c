package com.melritec.android.libui.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines only (folded, ending in an ellipsis) until expanded; expanding an
 * expanded text folds it again, as its callers' click labels ("expand" / "collapse") read it.
 */
public class FoldTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 3;
    private boolean expanded;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setMaxLines(FOLDED_LINES);
    }

    public boolean isExpand() {
        return expanded;
    }

    public void expand() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
