/*
 * Builds a bordered text input from an inflated layout, with an optional left icon and label, a
 * clear button, a password eye toggle, an "all" label, tip and error lines, and a shadow text view
 * that mirrors the input. The constructor reads the XML attributes into fields, then initView
 * inflates the layout, binds the child views and wires the listeners, so the bound views are null
 * until it returns. Error state lives in hasError: showError and resetError flip it, swap the tip
 * and error lines, and rebuild the background so the border follows the state. Text and focus
 * changes both go through refreshClearState, and extra focus listeners are fanned out from the
 * single one set on the EditText.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.R;
import com.melritec.common.R2;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.widget.MaskTransformationMethod;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 输入框组件
 */
public class InputView extends SkinCompatLinearLayout {
    /**
     * When true the background color is resolved through the skin library so it follows the active
     * skin; when false the plain resource color is used.
     */
    protected boolean skinable = true;
    /**
     * A color resource id, not a resolved color; getBgColor resolves it each time the background
     * is rebuilt.
     */
    private int bgColorRes;
    /**
     * Pixel sizes taken from dimensions and truncated to int, used by updateInputBackground.
     */
    private int cornerRadius;
    /**
     * Resource ids for the normal and error border colors; updateInputBackground draws no stroke
     * when the chosen id is 0.
     */
    private int borderColorRes;
    private int borderWidth;
    private int errorColorRes;
    private int errorBorderWidth;
    private boolean clearEnabled;
    /**
     * Forced to false for password and PIN types in the constructor, so those never show tvAll.
     */
    private boolean allEnabled;
    /**
     * Current eye state; starts masked and is flipped only by onEyeClick.
     */
    private boolean passwordVisible = false;
    /**
     * Chooses between the normal and error border width and color in updateInputBackground.
     */
    private boolean hasError = false;
    /**
     * The EditText's own focus listener is taken by onFocusChanged, so callers should register
     * here; setting a listener directly on getEditText() would replace it and the clear button
     * would stop following focus.
     */
    private List<OnFocusChangeListener> focusListeners = new ArrayList<>();

    protected int style; //0: 不显示左侧控件 1：只显示ivLeft 2：显示tvLeft和ivLeft
    protected boolean isPhone;
    protected boolean isPwd;
    /**
     * Read from the input_suffix attribute; when true shadowInput stays INVISIBLE (still taking
     * layout space) and receives every text change.
     */
    private boolean shadowEnabled = false;

    @BindView(R2.id.tv_tip)
    TextView tvTip;


    @BindView(R2.id.edit_text)
    EditText editText;

    @BindView(R2.id.iv_left)
    ImageView ivLeft;

    @BindView(R2.id.iv_clear)
    ImageView ivClear;

    @BindView(R2.id.iv_eye)
    ImageView ivEye;

    @BindView(7230)
    TextView suffixText;

    @BindView(R2.id.shadow_input)
    TextView shadowInput;

    @BindView(R2.id.root_input)
    View rootInput;

    @BindView(R2.id.tv_error)
    TextView tvError;

    @BindView(R2.id.tv_left)
    TextView tvLeft;

    @BindView(7245)
    TextView tvAll;

    // 0: 普通 1: 手机号 2: 密码 3: PIN
    protected int inputType;
    /**
     * Never null after the constructor; an absent attribute leaves an empty string.
     */
    private String tip;
    private String hint;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputView, defStyleAttr, 0);
        skinable = ta.getBoolean(R.styleable.InputView_input_skinable, true);
        bgColorRes = ta.getResourceId(R.styleable.InputView_input_bg_color, R.color.input_bg_color);
        // getDimension returns float pixels and the cast truncates, so a 1.5px value becomes 1.
        cornerRadius = (int) ta.getDimension(R.styleable.InputView_input_radius, res.getDimensionPixelSize(R.dimen.input_bg_radius));
        borderColorRes = ta.getResourceId(R.styleable.InputView_input_border_color, R.color.input_border_color);
        borderWidth = (int) ta.getDimension(R.styleable.InputView_input_border_width, res.getDimensionPixelSize(R.dimen.input_border_width));
        errorColorRes = ta.getResourceId(R.styleable.InputView_input_error_color, R.color.input_error_color);
        errorBorderWidth = (int) ta.getDimension(R.styleable.InputView_input_error_border_width, res.getDimensionPixelSize(R.dimen.input_border_error_width));
        clearEnabled = ta.getBoolean(R.styleable.InputView_input_clear, true);
        allEnabled = ta.getBoolean(R.styleable.InputView_input_all, false);
        inputType = ta.getInt(R.styleable.InputView_input_type, 0);
        shadowEnabled = ta.getBoolean(R.styleable.InputView_input_suffix, false);
        // Types 2 and 3 both count as password; they differ only in the mask chosen in
        // applyPasswordVisibility.
        isPwd = inputType == 2 || inputType == 3;
        isPhone = inputType == 1;
        if (isPwd) {
            allEnabled = false;
        }
        style = ta.getInt(R.styleable.InputView_input_style, 0);
        hint = ta.getString(R.styleable.InputView_input_hint);
        if (hint == null) {
            hint = "";
        }
        tip = ta.getString(R.styleable.InputView_input_tip);
        if (tip == null) {
            tip = "";
        }
        ta.recycle();
        // Runs last because it reads every field set above.
        initView();
    }


    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        if (listener != null) {
            focusListeners.add(listener);
        }
    }

    /**
     * Swaps in fixed drawables fetched with ContextCompat rather than through the skin resources.
     */
    public void forceWhiteStyle() {
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_input_arrow_down), null);
        ivClear.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_input_clear));
    }

    @ColorInt
    protected int getBgColor() {
        if (skinable) {
            return skin.support.content.res.SkinCompatResources.getColor(getContext(), bgColorRes);
        } else {
            return ContextCompat.getColor(getContext(), bgColorRes);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getShadowInput() {
        return shadowInput;
    }

    public TextView getSuffixText() {
        return suffixText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public TextView getTipText() {
        return tvTip;
    }

    public TextView getTvAll() {
        return tvAll;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    protected void initView() {
        // Inflating with this as root attaches the layout's children to this LinearLayout;
        // ButterKnife.bind has to follow so the bound ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_layout_input, this);
        setOrientation(VERTICAL);
        com.melritec.common.base.FixedIds.apply(this);
        ButterKnife.bind(this);

        // Starts with the normal border and masked text; the eye icon and spacing are set before
        // any text exists.
        updateInputBackground();
        applyPasswordVisibility(false);

        tvAll.setVisibility(allEnabled ? View.VISIBLE : View.GONE);
        ivEye.setVisibility(isPwd ? View.VISIBLE : View.GONE);
        // Hidden until refreshClearState sees focus and text.
        ivClear.setVisibility(View.GONE);
        // Any style other than 0 or 1 shows both the label and the icon.
        if (style == 0) {
            tvLeft.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
        } else if (style == 1) {
            ivLeft.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.GONE);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
        }

        ivClear.setOnClickListener(this::onClearClick);
        ivEye.setOnClickListener(this::onEyeClick);
        // An empty tip leaves tvTip with the visibility it has in the layout.
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(VISIBLE);
            tvTip.setText(tip);
        }
        editText.setHint(hint);
        TextViewUtils.setNumberFont(editText);
        if (shadowEnabled) {
            TextViewUtils.setNumberFont(shadowInput);
            shadowInput.setVisibility(View.INVISIBLE);
        } else {
            shadowInput.setVisibility(View.GONE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearState();
                // Emptying the field, by typing or by the clear button, drops any shown error.
                if (s.length() == 0) {
                    resetError();
                }
                // With shadowEnabled, password fields skip the spacing update below. Masked,
                // non-empty text gets 0.25 spacing; visible or empty text gets 0.
                if (shadowEnabled) {
                    shadowInput.setText(s);
                } else if (isPwd) {
                    editText.setLetterSpacing(passwordVisible || s.length() <= 0 ? 0 : 0.25F);
                }
            }
        });
        // The only listener on the EditText; extra listeners are reached through focusListeners.
        editText.setOnFocusChangeListener(this::onFocusChanged);
    }

    @SensorsDataInstrumented
    private void onClearClick(View view) {
        // setText("") fires afterTextChanged, which hides the clear button and calls resetError
        // again on the empty text.
        resetError();
        editText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEyeClick(View view) {
        passwordVisible = !passwordVisible;
        applyPasswordVisibility(passwordVisible);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        // Updates the clear button before the extra listeners run, so they see it already matching
        // the new focus.
        refreshClearState();
        for (OnFocusChangeListener listener : focusListeners) {
            listener.onFocusChange(view, hasFocus);
        }
    }

    private void focusEditText() {
        // Does nothing while the EditText is hidden or gone; otherwise puts the cursor after the
        // existing text, makes the field focusable, focuses it and opens the keyboard.
        if (editText.getVisibility() != View.VISIBLE) {
            return;
        }
        int length = editText.getText().length();
        if (editText.getText().length() > 0) {
            editText.setSelection(length);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), editText);
    }

    /**
     * Example: a PIN holding "1234" masked uses MaskTransformationMethod with 0.25 spacing; shown,
     * it uses HideReturnsTransformationMethod with 0 spacing. Non-password types only get the eye
     * hidden.
     */
    private void applyPasswordVisibility(boolean visible) {
        ivEye.setVisibility(isPwd ? View.VISIBLE : View.GONE);
        if (isPwd) {
            int length = 0;
            if (editText.getText() != null) {
                length = editText.getText().length();
            }
            if (visible) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                editText.setLetterSpacing(0F);
            } else {
                // PIN 使用自定义掩码，其余密码使用系统样式
                editText.setTransformationMethod(inputType == 3 ? MaskTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Spacing is applied only when there is text, so an empty field shows its hint
                // unspaced.
                editText.setLetterSpacing(length > 0 ? 0.25F : 0F);
            }
            // Puts the cursor back at the end after the transformation method is swapped.
            editText.setSelection(length);
            // The eye icon is resolved through the skin's target resource id so it matches the
            // active skin.
            ivEye.setImageResource(skin.support.content.res.SkinCompatResources.getTargetResId(getContext(),
                    visible ? R.drawable.ic_input_eye_open : R.drawable.ic_input_eye_closed));
        }
    }

    private void refreshClearState() {
        // The clear button shows only when all three hold: clearing enabled, the field focused,
        // and the text non-empty.
        ivClear.setVisibility(clearEnabled && editText.isFocused() && editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }


    public void removeOnFocusChangeListener(OnFocusChangeListener listener) {
        if (listener != null) {
            focusListeners.remove(listener);
        }
    }

    public void requestFocusAndSelection() {
        // Posted to the EditText with a 100 ms delay instead of run at once; focusEditText then
        // checks visibility at that later time.
        editText.postDelayed(this::focusEditText, 100);
    }

    public void resetError() {
        hasError = false;
        tvError.setVisibility(View.GONE);
        // The tip comes back only if one is set, so an empty tip stays hidden.
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(VISIBLE);
        }
        updateInputBackground();
    }

    /**
     * Both setters change only the EditText hint; the stored hint field keeps its constructor
     * value.
     */
    public void setEditTextHint(@StringRes int hint) {
        editText.setHint(hint);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }


    public void showError(@StringRes int resId) {
        showError(getContext().getText(resId));
    }

    public void showError(CharSequence error) {
        // The tip is hidden whatever its text; resetError brings it back.
        hasError = true;
        tvTip.setVisibility(View.GONE);
        tvError.setText(error);
        tvError.setVisibility(View.VISIBLE);
        updateInputBackground();
    }

    public void showTip(String tip) {
        // Storing the tip lets resetError restore this text later; null or empty hides the line.
        this.tip = tip;
        tvTip.setText(tip);
        tvTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    protected final void updateInputBackground() {
        // A new drawable is built on every call, so the current bgColorRes and hasError are always
        // reflected.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(cornerRadius);
        int bgColor = getBgColor();
        shape.setColors(new int[]{bgColor, bgColor});
        // With hasError true the stroke uses errorBorderWidth and errorColorRes, otherwise
        // borderWidth and borderColorRes.
        int width = hasError ? errorBorderWidth : borderWidth;
        int borderColor = hasError ? errorColorRes : borderColorRes;

        if (width > 0 && borderColor != 0) {
            // The border color is always resolved through the skin resources, even when skinable
            // is false.
            shape.setStroke(width, skin.support.content.res.SkinCompatResources.getColor(getContext(), borderColor));
        }
        rootInput.setBackground(shape);
    }
}
