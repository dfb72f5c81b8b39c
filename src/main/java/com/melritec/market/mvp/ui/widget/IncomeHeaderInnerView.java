package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import skin.support.widget.SkinCompatLinearLayout;

/** The toggles' row of IncomeHeaderView (growth and empty rows). */
public class IncomeHeaderInnerView extends SkinCompatLinearLayout {
    public IncomeHeaderInnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
