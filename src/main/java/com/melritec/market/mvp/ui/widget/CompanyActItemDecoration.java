/*
 * Draws a sticky year header over a vertical RecyclerView whose row views carry a CompanyActItem
 * as their view tag, and tracks which item sits at the top of the list. onDrawOver looks up the
 * first visible row and the row after it, remembers the first row's item in currentItem, and hands
 * both to drawHeader. drawHeader paints the header band and the year text through drawText, and
 * records in yearChanged whether the year differs from the first one it drew. Callers set colours
 * with setColors after construction, because the paints start with no colour set, and read the
 * results through getCurrentItem and isYearChanged.
 */
package com.melritec.market.mvp.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.CompanyActItem;

import appcontext.AppContextHolder;

/**
 * The header height and text size are in pixels. The activity is kept so the screen width can be
 * read once at construction; that width is not updated later.
 */
public class CompanyActItemDecoration extends RecyclerView.ItemDecoration {
    private final Activity activity;
    private final int groupHeight;
    private final Paint backgroundPaint;
    private final Paint textPaint;
    private final Paint highlightTextPaint;
    private int screenWidth;
    private CompanyActItem currentItem;
    private Bitmap arrowUpBitmap;
    private Bitmap arrowDownBitmap;
    private boolean stickyEnabled = true;
    /**
     * Set from the first header year ever drawn and never reset afterwards, so it stays the
     * reference year for yearChanged.
     */
    private String currentYearText;
    private boolean yearChanged = false;

    public CompanyActItemDecoration(Activity activity, int groupHeight, int textSize) {
        this.groupHeight = groupHeight;
        this.activity = activity;
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setAntiAlias(true);
        // Copies the bold, anti-aliased, sized settings of textPaint, so the two paints differ
        // only by the colour given in setColors.
        highlightTextPaint = new Paint(textPaint);
        initScreenWidth();
        loadArrowBitmaps();
    }

    private void drawGroup(Canvas canvas, View child, String groupText) {
        int left = 0;
        int right = child.getRight();
        int top = child.getTop() - groupHeight;
        int bottom = child.getTop();
        // 绘制背景
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        drawText(canvas, top, groupText);
    }

    private void drawArrow(Canvas canvas, CompanyActItem item) {
        Paint paint = textPaint;
        Bitmap bitmap = item.isClose ? arrowDownBitmap : arrowUpBitmap;
        canvas.drawBitmap(bitmap, screenWidth - DensityUtils.dp2px(20f) - bitmap.getWidth(), groupHeight / 2 - bitmap.getHeight() / 2, paint);
    }

    private void drawHeader(Canvas canvas, View child, CompanyActItem item, boolean isItemTop) {
        int left = 0;
        int right = child.getRight();
        int top;
        int bottom;

        // 下一项是分组首项时，把当前标题向上推出
        if (isItemTop && child.getBottom() < groupHeight) {
            top = child.getBottom() - groupHeight;
            bottom = child.getBottom();
        } else {
            top = 0;
            bottom = groupHeight;
        }
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        // The year shown comes from the first visible item, formatted through the market_year_s
        // string resource.
        String year = AppContextHolder.getContext().getString(R.string.market_year_s, String.valueOf(item.getDateYear()));
        if (StringUtils.isEmpty(currentYearText)) {
            currentYearText = year;
        }
        drawText(canvas, top, year);
        // Becomes true once the list scrolls to a year other than the first year drawn, and false
        // again when that year returns to the top.
        if (year.equals(currentYearText)) {
            yearChanged = false;
        } else {
            yearChanged = true;
        }
    }

    /**
     * Chooses the paint from the first four characters of the text. If they parse to a year
     * earlier than the current year, the highlight paint is used. For example, with a current year
     * of 2024, text starting "2023" gets highlightTextPaint. Shorter or empty text keeps
     * textPaint.
     */
    private void drawText(Canvas canvas, int top, String text) {
        Paint paint = textPaint;
        int year = DateUtils.getCurrentYear();
        if (!TextUtils.isEmpty(text) && text.length() >= 4) {
            String subYear = text.substring(0, 4);
            int endYear = NumberUtils2.parseInt(subYear);
            if (endYear < year) {
                paint = highlightTextPaint;
            }
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits half the text height plus 5dp above the band's bottom edge. For
        // example, with groupHeight 100, text height 30 and 5dp equal to 15px, a band at top 0
        // gets a baseline at 100 - 15 - 15 = 70.
        int baseY = top + groupHeight - bounds.height() / 2 - DensityUtils.dp2px(5F);
        canvas.drawText(text, DensityUtils.dp2px(20f), baseY, paint);
    }

    private void initScreenWidth() {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    private void loadArrowBitmaps() {
        arrowUpBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.market_icon_arrow_up2);
        arrowDownBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.market_icon_arrow_down2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rows whose tagged item is a group's first row get zero offsets on all sides; rows
        // without a tag keep whatever the superclass set.
        super.getItemOffsets(outRect, view, parent, state);
        CompanyActItem item = (CompanyActItem) view.getTag();
        if (item != null && item.isItemTop) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public void recycleBitmaps() {
        arrowDownBitmap = null;
        arrowUpBitmap = null;
    }

    public boolean isYearChanged() {
        return yearChanged;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    /**
     * Needs both the first visible row and the one after it, and returns when either holder is not
     * laid out or either row has no tag. currentItem is updated before the stickyEnabled check,
     * so getCurrentItem follows scrolling even when nothing is drawn.
     */
    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (-1 != firstVisibleItemPosition) {
            final RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition);
            if (holder != null) {
                final View child = holder.itemView;
                currentItem = (CompanyActItem) child.getTag();
                RecyclerView.ViewHolder holder1 = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition + 1);
                if (holder1 == null) {
                    return;
                }
                View nextView = holder1.itemView;
                if (nextView.getTag() == null) {
                    return;
                }
                boolean isItemTop = ((CompanyActItem) nextView.getTag()).isItemTop;
                if (this.stickyEnabled || currentItem == null) {
                    return;
                }
                drawHeader(canvas, child, currentItem, isItemTop);
            }
        }
    }

    public CompanyActItem getCurrentItem() {
        return currentItem;
    }

    public void setColors(int backgroundColor, int textColor, int highlightTextColor) {
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        highlightTextPaint.setColor(highlightTextColor);
    }

    public void setStickyEnabled(boolean enable) {
        stickyEnabled = enable;
    }
}
