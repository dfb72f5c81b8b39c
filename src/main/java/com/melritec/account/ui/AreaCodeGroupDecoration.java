package com.melritec.account.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.AreaCode;

/**
 * The area code list's group headers: a band with the group's index letter above each group's
 * first row (an AreaCode marked top, kept as the row's tag), and the band of the group at the top
 * of the list floating over it.
 */
public class AreaCodeGroupDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The group of the list's first visible row ("" before the list is drawn). */
    private String floatText = "";

    public AreaCodeGroupDecoration(int height, int color, int textSize, int textColor) {
        this.height = height;
        bandPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    public String getFloatText() {
        return floatText;
    }

    private static AreaCode areaCode(View row) {
        return row.getTag() instanceof AreaCode ? (AreaCode) row.getTag() : null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AreaCode code = areaCode(view);
        outRect.set(0, code != null && code.top ? height : 0, 0, 0);
    }

    private void drawBand(Canvas canvas, RecyclerView parent, int bottom, String text) {
        canvas.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, bandPaint);
        float baseline = bottom - height / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, parent.getPaddingLeft() + height / 2f, baseline, textPaint);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            AreaCode code = areaCode(row);
            if (code != null && code.top) {
                drawBand(canvas, parent, row.getTop(), code.getIndexTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        AreaCode first = areaCode(parent.getChildAt(0));
        if (first == null || first.getIndexTag() == null) {
            return;
        }
        floatText = first.getIndexTag();
        int bottom = height;
        // The next group's band pushes the floating one up as it arrives.
        if (parent.getChildCount() > 1) {
            View next = parent.getChildAt(1);
            AreaCode nextCode = areaCode(next);
            if (nextCode != null && nextCode.top && next.getTop() - height < height) {
                bottom = Math.max(0, next.getTop() - height);
            }
        }
        drawBand(canvas, parent, bottom, floatText);
    }
}
