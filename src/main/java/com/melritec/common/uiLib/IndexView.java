/*
 * Draws a list of letters in equal-height cells down a custom view and maps touch positions back
 * to cells. setIndexList replaces the letters and clears the selection, checkSelectByIndex marks a
 * letter without notifying anyone, and touches both select and notify. During a gesture,
 * OnSelectedListener hears the initial press and each change of letter.
 * OnLetterActionTouchListener hears every down and move with the finger's y, then one call with
 * show false on up or cancel.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melritec.core.uitls.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar of index letters beside a list: touching a letter selects it (the list jumps to
 * its group) and tells where the finger is, so the page can show the letter large.
 */
public class IndexView extends View {

    public interface OnSelectedListener {
        void onSelected(String letter);
    }

    public interface OnLetterActionTouchListener {
        /** show: the finger is on the bar at [y]; false when it leaves. */
        void onLetterAction(String letter, boolean show, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    /**
     * Index into letters of the highlighted cell; -1 means none.
     */
    private int selected = -1;
    private OnSelectedListener onSelectedListener;
    private OnLetterActionTouchListener onLetterActionTouchListener;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtils.sp2px(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexList(List<String> indexList) {
        letters.clear();
        if (indexList != null) {
            letters.addAll(indexList);
        }
        selected = -1;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    public void setOnLetterActionTouchListener(OnLetterActionTouchListener listener) {
        onLetterActionTouchListener = listener;
    }

    /** Marks [letter] as the current one (the list scrolled into its group); no listener hears it. */
    public void checkSelectByIndex(String letter) {
        // A letter that isn't in the list, or is already selected, leaves the view unchanged and
        // skips the redraw.
        int index = letters.indexOf(letter);
        if (index >= 0 && index != selected) {
            selected = index;
            invalidate();
        }
    }

    private float cellHeight() {
        // Example: a height of 520 px with 26 letters gives 20 px cells. An empty list gives 0.
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#FF2F6BFF") : Color.GRAY);
            // Each letter is centred horizontally, and subtracting half of ascent plus descent
            // centres the glyph vertically in its cell.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not consumed, and no cell is looked up.
        if (letters.isEmpty()) {
            return false;
        }
        // The finger's y divided by the cell height, clamped to the list, so touches above or
        // below pick the first or last letter. Example: y 45 with 20 px cells gives 2, and y -30
        // gives 0.
        int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / cellHeight())));
        String letter = letters.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A fresh press always notifies, even on the letter already selected, so tapping
                // it again still jumps the list.
                if (index != selected || event.getAction() == MotionEvent.ACTION_DOWN) {
                    selected = index;
                    invalidate();
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(letter);
                    }
                }
                if (onLetterActionTouchListener != null) {
                    onLetterActionTouchListener.onLetterAction(letter, true, event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onLetterActionTouchListener != null) {
                    // Passes the letter under the last position with show false, so the page can
                    // hide its large letter.
                    onLetterActionTouchListener.onLetterAction(letter, false, event.getY());
                }
                return true;
            default:
                // Other actions, such as a second pointer, are consumed without effect.
                return true;
        }
    }
}
