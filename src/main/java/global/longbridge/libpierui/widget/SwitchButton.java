/*
 * A two-segment toggle built from an inflated layout that holds a left and a right CheckedTextView
 * inside a background LinearLayout. The constructor reads styleable attributes, applies them to
 * the two views and then calls applySkin. applySkin resolves the stored resource ids through the
 * skin library so that themes can swap drawables and colours. The selection lives only in the
 * views' checked states. When clicks are enabled, a tap flips both states, updates the bold
 * styling and notifies the listener, but only if the selection actually changes.
 */
package global.longbridge.libpierui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.R;
import com.melritec.core.uitls.DensityUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatSupportable;

public class SwitchButton extends SkinCompatLinearLayout implements SkinCompatSupportable {
    /**
     * Position codes used by setChecked, setTextBold and the listener; any value other than
     * POSTION_LEFT is treated as right.
     */
    public final static int POSTION_LEFT = 0;
    public final static int POSTION_RIGHT = 1;
    CheckedTextView tvLeft;
    CheckedTextView tvRight;
    LinearLayout llBg;

    private OnSwitchChangeListener listener;

    String leftText;
    String rightText;

    /**
     * These hold resource ids, not resolved values; applySkin resolves them again on each call,
     * and the two colour ids point to colour-state-list resources.
     */
    int backGroundDrawable;
    int leftBgDrawable;
    int rightBgDrawable;
    int leftTextColor;
    int rightTextColor;
    /**
     * In pixels, as read from the attribute; it is converted to sp before being passed to the
     * views.
     */
    int textSize;
    boolean textBold;
    boolean canClick;


    float textMargin;

    private final Context context;

    public interface OnSwitchChangeListener {
        void onSwitchChange(int postion);
    }


    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation must come first because the attribute handling below writes straight into
        // tvLeft, tvRight and llBg.
        initView();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton,
                defStyleAttr, 0);
        backGroundDrawable = array.getResourceId(R.styleable.SwitchButton_switch_background,
                R.drawable.common_bg_switch_button);

        leftBgDrawable = array.getResourceId(R.styleable.SwitchButton_left_bg_drawable,
                R.drawable.common_bg_item_switch_selector);
        rightBgDrawable = array.getResourceId(R.styleable.SwitchButton_right_bg_Drawable,
                R.drawable.common_bg_item_switch_selector);

        leftTextColor = array.getResourceId(R.styleable.SwitchButton_left_text_color,
                R.color.common_switch_left_text_color);
        rightTextColor = array.getResourceId(R.styleable.SwitchButton_right_text_color,
                R.color.common_switch_right_text_color);
        // The default is 10sp converted to pixels.
        textSize = array.getDimensionPixelSize(R.styleable.SwitchButton_text_size, DensityUtils.sp2px(10f));
        textBold = array.getBoolean(R.styleable.SwitchButton_text_bold, false);
        canClick = array.getBoolean(R.styleable.SwitchButton_can_click, true);

        textMargin = array.getDimension(R.styleable.SwitchButton_text_margin,
                DensityUtils.dp2px(0.5f));
        // setTextSize(float) interprets its value as sp, so the pixel size is converted back to sp
        // to avoid scaling it twice.
        tvLeft.setTextSize(DensityUtils.px2sp(context, textSize));
        tvRight.setTextSize(DensityUtils.px2sp(context, textSize));

        leftText = array.getString(R.styleable.SwitchButton_left_text);
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setText(leftText);
        }

        // Makes the left text bold when text_bold is set, although no view is marked checked here.
        setTextBold(POSTION_LEFT);
        rightText = array.getString(R.styleable.SwitchButton_right_text);
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setText(rightText);
        }

        // With can_click false no listeners are installed, so the selection can change only
        // through setChecked.
        if (canClick) {
            setClickListener();
        }
        setMargin(textMargin);
        array.recycle();

        // Runs last so that it resolves the final attribute values.
        applySkin();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this layout.
        View rootVView = View.inflate(context, R.layout.common_item_switch_button, this);
        setOrientation(HORIZONTAL);
        int padding = DensityUtils.dp2px(1f);
        setPadding(padding, padding, padding, padding);
        tvLeft = rootVView.findViewById(R.id.common_switch_tv_left);
        tvRight = rootVView.findViewById(R.id.common_switch_tv_right);
        llBg = rootVView.findViewById(R.id.ll_bg);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        // checkResourceId returning 0 skips that view. The field is overwritten with the result,
        // so a 0 also stays in place for later skin changes.
        if ((backGroundDrawable = SkinCompatHelper.checkResourceId(backGroundDrawable)) != 0) {
            final Drawable drawable = SkinCompatResources.getDrawable(getContext(), backGroundDrawable);
            llBg.setBackground(drawable);
        }


        if ((leftBgDrawable = SkinCompatHelper.checkResourceId(leftBgDrawable)) != 0) {
            final Drawable drawable = SkinCompatResources.getDrawable(getContext(), leftBgDrawable);
            tvLeft.setBackground(drawable);
        }


        if ((rightBgDrawable = SkinCompatHelper.checkResourceId(rightBgDrawable)) != 0) {
            final Drawable drawable = SkinCompatResources.getDrawable(getContext(), rightBgDrawable);
            tvRight.setBackground(drawable);
        }


        if ((leftTextColor = SkinCompatHelper.checkResourceId(leftTextColor)) != 0) {
            final ColorStateList colorStateList = SkinCompatResources.getColorStateList(getContext(), leftTextColor);
            tvLeft.setTextColor(colorStateList);
        }


        if ((rightTextColor = SkinCompatHelper.checkResourceId(rightTextColor)) != 0) {
            final ColorStateList colorStateList = SkinCompatResources.getColorStateList(getContext(), rightTextColor);
            tvRight.setTextColor(colorStateList);
        }
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    /**
     * These setters bypass the stored resource ids, so a later applySkin with a usable colour id
     * replaces the colour set here.
     */
    public void setRightTextColor(ColorStateList colorStateList) {
        tvRight.setTextColor(colorStateList);
    }

    public void setRightTextColor(@ColorInt int color) {
        tvRight.setTextColor(color);
    }

    public void setLeftTextColor(@ColorInt int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * Changes the state without notifying the listener; any value other than left selects right.
     */
    public void setChecked(int postion) {
        if(postion == POSTION_LEFT){
            tvLeft.setChecked(true);
            tvRight.setChecked(false);
        }else{
            tvLeft.setChecked(false);
            tvRight.setChecked(true);
        }
        setTextBold(postion);
    }

    public void setClickListener() {
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Acts only when left is not already checked, so repeated taps neither notify nor
                // restyle. The click is still passed to the tracking helper on every tap.
                if (!tvLeft.isChecked()) {
                    tvLeft.setChecked(true);
                    tvRight.setChecked(false);
                    setTextBold(POSTION_LEFT);
                    if (listener != null) {
                        listener.onSwitchChange(POSTION_LEFT);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tests the left view's state: when left is checked, right is taken to be
                // unchecked.
                if (tvLeft.isChecked()) {
                    tvLeft.setChecked(false);
                    tvRight.setChecked(true);
                    setTextBold(POSTION_RIGHT);
                    if (listener != null) {
                        listener.onSwitchChange(POSTION_RIGHT);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setTextBold(int postion) {
        // Does nothing unless text_bold was set, so the typefaces then stay as the layout defines
        // them.
        if (!textBold) return;
        if (postion == POSTION_LEFT) {
            tvLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Derives the position from the left view alone; if neither view is checked, this reports
     * right.
     */
    public int getCheckPostion() {
        return tvLeft.isChecked() ? POSTION_LEFT : POSTION_RIGHT;
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }
    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /**
     * Stores the margin and applies it, rounded, to every side of both segments; for example 0.5dp
     * at density 3 is 1.5px, which rounds to 2.
     */
    public void setMargin(float margin) {
        textMargin = margin;
        int realMargin= Math.round(textMargin);
        // If the views' layout params are not MarginLayoutParams, the cast throws; the exception
        // is printed and the margins stay unchanged.
        try {
            ViewGroup.MarginLayoutParams tvLeftLp = (ViewGroup.MarginLayoutParams) tvLeft.getLayoutParams();
            tvLeftLp.setMargins(realMargin, realMargin, realMargin, realMargin);

            ViewGroup.MarginLayoutParams tvRigLp = (ViewGroup.MarginLayoutParams) tvRight.getLayoutParams();
            tvRigLp.setMargins(realMargin, realMargin, realMargin, realMargin);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
