/*
 * Draws a six-cell PIN entry box over an EditText. The field still holds the typed text, but
 * onDraw paints six rounded cells across the width, outlines the cell of the last typed character,
 * and shows a dot or the character itself in each filled cell. Colors are kept as resource ids
 * read from XML and resolved through the skin library, so applySkin can re-resolve them and redraw
 * when the theme changes.
 */
package global.longbridge.libpierui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import global.longbridge.libpierui.R;
import com.melritec.core.uitls.DensityUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class PasswordEditText2 extends AppCompatEditText implements SkinCompatSupportable {


    /**
     * 绘制 Paint
     */
    private Paint paint;

    /**
     * 总的密码长度
     */
    private final int maxLength = 6;

    /**
     * 单个小格的宽度
     */
    private int cellWidth;

    /**
     * 边框颜色
     */
    private int borderColor = Color.parseColor("#d1d2d6");

    /**
     * 边框粗细
     */
    private int bgSize = 1;

    /**
     * 边框圆角
     */
    private int bgCorner = 0;

    /**
     * 分隔线颜色
     */
    private int divisionLineColor = Color.parseColor("#d1d2d6");

    /**
     * 分隔线大小
     */
    private int divisionLineSize = 1;

    /**
     * 密码颜色
     */
    private int passwordColor = Color.parseColor("#d1d2d6");

    /**
     * 密码半径
     */
    private int passwordRadius = 4;

    /**
     * 是否显示明文
     */
    private boolean passwordShowPlainText = false;

    /**
     * 是否显示边框
     */
    private boolean passwordShowBorder = true;

    /**
     * 被选中的格子边框颜色
     */
    private int highlightColor;

    /**
     * initAttributes replaces this with 1dp in pixels; the value 1 only holds before that.
     */
    private int highlightStrokeWidth = 1;

    /**
     * Pixel size used for plain-text characters: 24sp, converted once at construction.
     */
    private final int textSize = DensityUtils.sp2px(24);

    /**
     * Resource ids are kept so updateColors can re-resolve the colors after a skin change; 0 means
     * keep the current color.
     */
    private int bgColorResId;

    private int divisionLineColorResId;

    private int passwordColorResId;

    private final Context context;

    //绘制格子时复用的矩形
    RectF singleRectF = new RectF();

    public PasswordEditText2(Context context) {
        this(context, null);
    }

    public PasswordEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
        initAttributes(context, attrs);
        // The password input type plus a hidden cursor leave the painted cells as the only visible
        // feedback.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setCursorVisible(false);
    }

    @Override
    public void applySkin() {
        // Colors are re-resolved first, then the paint is recreated and a redraw requested, so the
        // next onDraw uses the new skin.
        updateColors();
        initPaint();
        invalidate();
    }

    private void updateColors() {
        if (bgColorResId != 0) {
            borderColor = SkinCompatResources.getColor(context, bgColorResId);
        }

        if (divisionLineColorResId != 0) {
            divisionLineColor = SkinCompatResources.getColor(context, divisionLineColorResId);
        }

        if (passwordColorResId != 0) {
            passwordColor = SkinCompatResources.getColor(context, passwordColorResId);
        }

        // The highlight color has no attribute and is always taken from link_text_color.
        highlightColor = SkinCompatResources.getColor(context, R.color.link_text_color);
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 4dp at density 3 gives
     * 12.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void drawBorder(Canvas canvas) {
        // 绘制边框
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bgSize);
        RectF rect = new RectF(bgSize, bgSize, getWidth() - bgSize,
                getHeight() - bgSize);
        if (bgCorner == 0) {
            canvas.drawRect(rect, paint);
        } else {
            canvas.drawRoundRect(rect, bgCorner, bgCorner, paint);
        }
    }

    private void drawDivisionLines(Canvas canvas) {
        // 设置 Paint 的样式
        paint.setStrokeWidth(divisionLineSize);
        paint.setColor(divisionLineColor);

        // 绘制分隔线
        for (int i = 1; i < maxLength; i++) {
            float startX = divisionLineSize * i + cellWidth * i + bgSize;
            canvas.drawLine(startX, bgSize, startX, getHeight() - bgSize, paint);
        }
    }

    private void drawPasswordDots(Canvas canvas) {
        // 获取要显示的密码
        CharSequence password = getText();

        if (password == null) {
            return;
        }

        // 获取密码长度
        int passwordLength = password.length();

        // 设置 Paint 的样式
        paint.setColor(passwordColor);
        paint.setStyle(Paint.Style.FILL);

        // 逐个绘制密码圆点
        for (int i = 0; i < passwordLength; i++) {
            float centerX = cellWidth * i + divisionLineSize * i + cellWidth / 2 + bgSize;
            float centerY = getHeight() / 2f;

            // 绘制密码圆点
            canvas.drawCircle(centerX, centerY, passwordRadius, paint);
        }
    }

    private void drawCells(Canvas canvas) {
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.tag_bg_color));
        paint.setStyle(Paint.Style.FILL);
        // 获取密码框的宽高
        final int width = getWidth();

        //获取控件高度
        final int height = getHeight();

        //方格尺寸不能大于控件尺寸，当控件宽高不一时，直接取高度值，方格会变成正方形。
        final int size = Math.min((width - (divisionLineSize * 5)) / maxLength, height);

        //空白的总长度 = 控件总宽度 - 所有方格总宽度 - 所有分割线总长度
        final int whiteSpaceLength = width - (size * maxLength + divisionLineSize * (maxLength - 1));

        //侧边留白的长度
        final int margin = whiteSpaceLength / 2;

        paint.setColor(borderColor);

        // With width 300, height 60 and 3px dividers, size is min(285/6=47, 60)=47 and margin is
        // (300-297)/2=1, so cells start at x=1, 51, 101 and so on, each 47px square from the top
        // edge.
        for (int i = 0; i < maxLength; i++) {
            float left = margin + i * (size + divisionLineSize);
            singleRectF.set(left, 0, left + size, size);
            // bgCorner 0 gives square corners.
            canvas.drawRoundRect(singleRectF, bgCorner, bgCorner, paint);
        }

        // 获取要显示的密码
        CharSequence password = getText();

        if (password == null) {
            return;
        }

        // 获取密码长度
        int passwordLength = password.length();

        // 如果密码不为空, 则绘制当前格子的高亮边框
        if (passwordShowBorder && passwordLength > 0) {
            paint.setColor(highlightColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(highlightStrokeWidth);
            singleRectF.setEmpty();
            // After three characters the outline goes on cell index 2; the rect is inset
            // vertically by the stroke width so the stroke stays inside the view's height.
            float left = margin + (passwordLength - 1) * (size + divisionLineSize);
            singleRectF.set(left, highlightStrokeWidth, left + size, size - highlightStrokeWidth);
            canvas.drawRoundRect(singleRectF, bgCorner, bgCorner, paint);
        }

        paint.setColor(passwordColor);
        paint.setStyle(Paint.Style.FILL);
        if (!passwordShowPlainText) {
            // 绘制密码圆点
            for (int i = 0; i < passwordLength; i++) {
                float left = margin + i * (size + divisionLineSize);
                // Each dot is centered in its cell at (left + size/2, size/2).
                canvas.drawCircle(left + size / 2f, size / 2f, passwordRadius, paint);
            }
        } else {
            for (int i = 0; i < passwordLength; i++) {
                float left = margin + i * (size + divisionLineSize);
                String currentText = String.valueOf(password.toString().toCharArray()[i]);
                float textWidth = paint.measureText(currentText);
                // The character is centered horizontally by its measured width, and the baseline
                // is placed so the midpoint between ascent and descent falls on the cell's
                // vertical center.
                canvas.drawText(currentText, left + (size / 2f) - (textWidth / 2),
                        (size / 2f) - paint.getFontMetrics().descent + ((paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2), paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only drawCells paints; the superclass onDraw is not called, so the EditText's own text
        // and cursor never appear.
        cellWidth = (getWidth() - divisionLineSize * (maxLength - 1)) / maxLength;
        drawCells(canvas);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        // Dimension attributes fall back to the dp defaults converted to pixels, color attributes
        // store resource ids with theme color defaults, and updateColors resolves those ids at the
        // end.
        divisionLineSize = (int) typedArray.getDimension(R.styleable.PasswordEditText_divisionLineSize,
                dpToPx(divisionLineSize));
        passwordRadius = (int) typedArray.getDimension(R.styleable.PasswordEditText_passwordRadius,
                dpToPx(passwordRadius));
        bgSize = (int) typedArray.getDimension(R.styleable.PasswordEditText_bgSize, dpToPx(bgSize));
        bgCorner = (int) typedArray.getDimension(R.styleable.PasswordEditText_bgCorner, 0);
        bgColorResId = typedArray.getResourceId(R.styleable.PasswordEditText_bgColor, R.color.front_bg_color_1);
        divisionLineColorResId = typedArray.getResourceId(R.styleable.PasswordEditText_divisionLineColor, R.color.front_bg_color_1);
        passwordColorResId = typedArray.getResourceId(R.styleable.PasswordEditText_passwordColor, R.color.text_color_1);
        passwordShowPlainText = typedArray.getBoolean(R.styleable.PasswordEditText_passwordShowPlainText, false);
        passwordShowBorder = typedArray.getBoolean(R.styleable.PasswordEditText_passwordShowBorder, true);
        highlightStrokeWidth = DensityUtils.dp2px(1);
        typedArray.recycle();
        updateColors();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Anti-aliased paint with the fixed 24sp text size; drawCells sets color, style and stroke
        // before each use.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(textSize);
    }
}
