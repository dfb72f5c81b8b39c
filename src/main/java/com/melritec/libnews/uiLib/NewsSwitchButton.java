/*
 * A two-segment toggle built from a left and a right CheckedTextView, with one of them selected at
 * a time. The constructor inflates and binds the pair first, then reads the SwitchButton
 * attributes for the text size, the labels and whether the selected side is drawn bold. A tap on
 * the unselected side swaps the checked states, updates the bold text and notifies the listener.
 * setChecked changes the selection from code without notifying anyone, and getCheckPostion derives
 * the position from the left view alone.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.R;
import com.melritec.core.uitls.DensityUtils;

public class NewsSwitchButton extends LinearLayout {


    @BindView(6985)
    CheckedTextView tvLeft;
    @BindView(6986)
    CheckedTextView tvRight;
    /**
     * Position values used by setChecked, setTextBold and the listener.
     */
    public static final int POSTION_LEFT = 0;
    public static final int POSTION_RIGHT = 1;
    String leftText;
    String rightText;
    /**
     * Pixel size taken from the text_size attribute, defaulting to 10sp converted to pixels.
     */
    int textSize;
    /**
     * When false, setTextBold returns at once and the paint of both labels is left unchanged.
     */
    boolean textBold;
    private final Context context;
    private OnSwitchChangeListener switchListener;

    public NewsSwitchButton(Context context) {
        this(context, null);
    }

    public NewsSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView must come before the attribute reads, because tvLeft and tvRight are bound only
        // there.
        initView();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
        textSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.SwitchButton_text_size, DensityUtils.sp2px(10.0F));
        textBold=obtainStyledAttributes.getBoolean(R.styleable.SwitchButton_text_bold,false);

        // COMPLEX_UNIT_PX is used because textSize is already in pixels. Passing it as sp would
        // scale it a second time.
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        leftText = obtainStyledAttributes.getString(R.styleable.SwitchButton_left_text);
        // A label from the layout stays in place when its attribute is missing or empty.
        if (!TextUtils.isEmpty(leftText)) {
            tvLeft.setText(leftText);
        }
        rightText = obtainStyledAttributes.getString(R.styleable.SwitchButton_right_text);
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setText(rightText);
        }

        // The TypedArray is recycled only after every attribute has been read, and it must not be
        // read after this.
        obtainStyledAttributes.recycle();

    }

    private void initView() {
        View.inflate(context, R.layout.common_item_switch_button, this);
        setOrientation(LinearLayout.HORIZONTAL);
        int dp = DensityUtils.dp(1.0F);
        setPadding(dp, dp, dp, dp);
        ButterKnife.bind(NewsSwitchButton.this, this);
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the side that is already selected does nothing, so the listener fires
                // only on a real change.
                if (!tvLeft.isChecked()) {
                    tvLeft.setChecked(true);
                    tvRight.setChecked(false);
                    setTextBold(POSTION_LEFT);
                    if (switchListener != null) {
                        switchListener.onSwitchChange(POSTION_LEFT);
                    }
                }
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right side counts as selected whenever the left is unchecked, so the left
                // view is the one tested here.
                if (tvLeft.isChecked()) {
                    tvLeft.setChecked(false);
                    tvRight.setChecked(true);
                    setTextBold(POSTION_RIGHT);
                    if (switchListener != null) {
                        switchListener.onSwitchChange(POSTION_RIGHT);
                    }
                }
            }
        });
    }

    /**
     * Returns POSTION_RIGHT whenever the left view is unchecked, including before either side has
     * been checked.
     */
    public int getCheckPostion() {
        return tvLeft.isChecked() ? POSTION_LEFT : POSTION_RIGHT;
    }

    /**
     * Any value other than POSTION_LEFT selects the right side. The listener is not called, so
     * code that sets the selection must update its own state.
     */
    public void setChecked(int postion) {
        if (postion == POSTION_LEFT) {
            tvLeft.setChecked(true);
            tvRight.setChecked(false);
        } else {
            tvLeft.setChecked(false);
            tvRight.setChecked(true);
        }
        setTextBold(postion);

    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Sets fake bold on the views' paint objects rather than changing the typeface, making the
     * given side bold and the other side normal.
     */
    public void setTextBold(int postion) {
        if (!textBold) {
            return;
        }
        if (postion == POSTION_LEFT) {
            tvLeft.getPaint().setFakeBoldText(true);
            tvRight.getPaint().setFakeBoldText(false);
        } else {
            tvLeft.getPaint().setFakeBoldText(false);
            tvRight.getPaint().setFakeBoldText(true);
        }

    }

    public interface OnSwitchChangeListener {
        void onSwitchChange(int postion);
    }
}
