package com.melritec.market.mvp.ui.widget.fund;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

/**
 * The fund order form's risk declaration: the fund's risk disclosure with a box the member checks
 * to accept it; each change goes to the callback.
 */
public class FundAgreementView extends LinearLayout {

    /** The member checked or cleared the declaration. */
    public interface AgreementCallback {
        void onAgreementChecked(boolean isChecked);
    }

    private final CheckBox checkBox;

    public FundAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The order kind ("1" buy, "2" redeem) the declaration is for; fragmentManager hosts no dialog here. */
    public void setFundAgreementCallback(String dealType, AgreementCallback callback, FragmentManager fragmentManager) {
        checkBox.setOnCheckedChangeListener((button, isChecked) -> callback.onAgreementChecked(isChecked));
    }

    public void setAgreeContent(String content) {
        checkBox.setText(content);
    }
}
