/*
 * A text row that shows a compliance statement whose content follows the current capital account.
 * Its look is fixed from XML attributes in the constructor, and switchText picks the text.
 * switchText runs once at construction and again from onCapitalAccountSwitch, which the view
 * receives only while it is registered between attach and detach. A fixed text from XML always
 * takes precedence over the account-based statement.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.android.libui.R;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;

import listeners.CapitalAccountListener;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class ComplianceView extends SkinCompatLinearLayout implements CapitalAccountListener {

    public static final int DEFAULT = 0;
    public static final int LB_MONEY_FUND = 1;

    public static final int TEXT_DEFAULT = 0;
    public static final int TEXT_SIMPLE = 1;

    private final AccountService accountService;

    TextView tvCompliance;

    private final int     type;
    private final int     textStyle;
    private final String  text;
    private final int     textColor;
    private final float   textSize;
    private final boolean centered;
    private final boolean sloganVisible;

    public ComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountService = ServiceRouter.instance.accountService();
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.common_view_compliance, this, true);

        tvCompliance = findViewById(R.id.tv_compliance);

        // Attributes are read once into final fields. The text color is kept as a resource id and
        // resolved through the skin resources, and the size defaults to 12 dp converted to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComplianceView);
        type = typedArray.getInt(R.styleable.ComplianceView_lbComplianceType, DEFAULT);
        textStyle = typedArray.getInt(R.styleable.ComplianceView_lbComplianceTextStyle, TEXT_DEFAULT);
        text = typedArray.getString(R.styleable.ComplianceView_lbComplianceText);
        textColor = typedArray.getResourceId(R.styleable.ComplianceView_lbComplianceTextColor, R.color.text_color_2);
        textSize = typedArray.getDimensionPixelSize(R.styleable.ComplianceView_lbComplianceTextSize,
                DensityUtils.dp2px(12.0F));
        centered = typedArray.getBoolean(R.styleable.ComplianceView_lbComplianceCenter, true);
        sloganVisible = typedArray.getBoolean(R.styleable.ComplianceView_lbComplianceSloganVisible, false);
        typedArray.recycle();

        switchText();

        // When centered is false, the text view's own gravity is left unchanged.
        if (centered) {
            tvCompliance.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        tvCompliance.setTextColor(SkinCompatResources.getColor(context, textColor));
        // The size is already in pixels, so it is applied in COMPLEX_UNIT_PX to avoid scaling it
        // twice.
        tvCompliance.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so account switches update
        // the text only while the view is attached.
        accountService.addCapitalAccountListener(this);
    }

    @Override
    public void onCapitalAccountSwitch(CapitalAccountItem item) {
        switchText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        accountService.removeCapitalAccountListener(this);
    }

    /**
     * 根据不同条件显示不同合规文案内容
     */
    public void switchText() {
        // A non-empty XML text is shown as is, without consulting the account service.
        if (!TextUtils.isEmpty(text)) {
            tvCompliance.setText(text);
            return;
        }

        // Without a compliance entity name, the whole text view is hidden. It is made visible
        // again on a later switch that has a name.
        if (StringUtils.isEmpty(accountService.getComplianceEntityName())) {
            tvCompliance.setVisibility(GONE);
            return;
        }

        tvCompliance.setVisibility(VISIBLE);

        // Only DEFAULT formats the entity name into the statement. For other types, the text view
        // is shown with whatever text it already holds.
        switch (type) {
            case DEFAULT:
                String statement = String.format(getResources().getString(R.string.common_compliance_statement_format),
                        accountService.getComplianceEntityName());
                tvCompliance.setText(statement);
                break;
        }
    }
}
