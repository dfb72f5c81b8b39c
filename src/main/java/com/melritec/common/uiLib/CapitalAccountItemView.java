/*
 * Builds one picker row in code: a name that takes the spare width, a main/sub tag, and a check
 * mark, sized in sp and padded in dp. setShowMainSub must be called before setData, because
 * setData reads the flag when it shows or hides the tag. setData fills the row from a
 * CapitalAccountItem, and it dims and disables the row when the account is not pickable.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melritec.common.R;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.core.uitls.DensityUtils;

/**
 * One account in the account picker: its broker and number, a main/sub tag where the member has
 * sub-accounts, a check on the picked one; an account that can't be picked is dimmed and not tappable.
 */
public class CapitalAccountItemView extends LinearLayout {
    private final TextView name;
    private final TextView tag;
    private final TextView check;
    private boolean showMainSub;

    public CapitalAccountItemView(Context context) {
        this(context, null);
    }

    public CapitalAccountItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row is at least 52 dp tall, with 20 dp of padding on each side.
        setMinimumHeight(DensityUtils.dp2px(52f));
        setPadding(DensityUtils.dp2px(20f), 0, DensityUtils.dp2px(20f), 0);
        name = text(16, R.color.text_color_1);
        // Zero width with weight 1 lets the name take whatever space the tag and check leave.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tag = text(12, R.color.text_color_2);
        addView(tag);
        check = text(16, R.color.common_color_new_brand);
        check.setText(R.string.common_account_checked);
        check.setPadding(DensityUtils.dp2px(12f), 0, 0, 0);
        addView(check);
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(ContextCompat.getColor(getContext(), color));
        return view;
    }

    public void setItemClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Kept for the regular-investment page's picker; its rows look the same. */
    public void setFromDca(boolean fromDca) {
    }

    public void setShowMainSub(boolean show) {
        showMainSub = show;
    }

    public void setData(CapitalAccountItem account, boolean enabled, boolean selected) {
        // Falls back to the account channel when the organisation name is empty. A null aaid shows
        // as nothing after the two spaces.
        String broker = TextUtils.isEmpty(account.getOrgName()) ? account.getAccount_channel() : account.getOrgName();
        name.setText(broker + "  " + (account.getAaid() == null ? "" : account.getAaid()));
        tag.setVisibility(showMainSub ? VISIBLE : GONE);
        tag.setText(account.isMainAccount() ? R.string.common_account_main : R.string.common_account_sub);
        // INVISIBLE rather than GONE keeps the check's space, so names line up whether or not the
        // row is picked.
        check.setVisibility(selected ? VISIBLE : INVISIBLE);
        name.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.common_color_new_brand : R.color.text_color_1));
        // A disabled row keeps its listener but delivers no clicks. The 0.4 alpha shows it dimmed.
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
