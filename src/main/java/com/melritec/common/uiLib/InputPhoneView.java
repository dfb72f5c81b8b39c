/*
 * A vertical phone-number input: one row holds a country-code TextView and a phone EditText, and
 * an error line below stays hidden until showError. The country code is kept as "+"-prefixed text,
 * and getCountryCode parses it back to a number. Colours come either from a PhoneColorProvider or
 * from forceWhiteStyle. setLastPhoneAndCountryCode fills both fields from
 * AccountManager.INSTANCE's last values.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/** A phone number input: the country code ("+852") before the number, an error line below. */
public class InputPhoneView extends LinearLayout {
    private final TextView tvCountryCode;
    private final EditText etPhone;
    private final TextView tvError;

    public InputPhoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        tvCountryCode = new TextView(context);
        // The last-used code is read once, at construction; setCountryCode or
        // setLastPhoneAndCountryCode replace it later.
        tvCountryCode.setText("+" + com.melritec.account.AccountManager.INSTANCE.getLastCountryCode()); // until a page sets one
        etPhone = new EditText(context);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        row.addView(tvCountryCode);
        // A width of 0 with weight 1 makes the number field take all of the row's width left after
        // the code.
        row.addView(etPhone, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        tvError = new TextView(context);
        tvError.setVisibility(GONE);
        addView(tvError);
    }

    public EditText getEtPhone() {
        return etPhone;
    }

    public String getPhone() {
        // Surrounding spaces are dropped, so a field holding only spaces gives "".
        return etPhone.getText().toString().trim();
    }

    /** The country code as a number ("+852" -> 852; none -> 0). */
    public int getCountryCode() {
        // Every "+" is stripped and the rest trimmed, e.g. "+852" becomes "852" and returns 852;
        // empty or non-digit text such as "+85 2" returns 0.
        String code = tvCountryCode.getText().toString().replace("+", "").trim();
        return code.matches("\\d+") ? Integer.parseInt(code) : 0;
    }

    public void setCountryCode(String code) {
        // The text is shown as given, so callers add the "+" themselves, as
        // setLastPhoneAndCountryCode does; getCountryCode reads it either way.
        tvCountryCode.setText(code);
    }

    public void showError(@StringRes int resId) {
        tvError.setText(resId);
        tvError.setVisibility(VISIBLE);
    }

    public void resetError() {
        // Only hides the line; its text stays until the next showError replaces it.
        tvError.setVisibility(GONE);
    }

    /** The colours of the current skin for the input. */
    public interface PhoneColorProvider {
        int getTextColor();

        int getHintTextColor();

        int getCodeTextColor();

        int getBgColor();
    }

    /**
     * The provider's colours are applied once and the provider is not kept, so a later skin change
     * needs another call.
     */
    public void setGetColorListener(PhoneColorProvider provider) {
        etPhone.setTextColor(provider.getTextColor());
        etPhone.setHintTextColor(provider.getHintTextColor());
        tvCountryCode.setTextColor(provider.getCodeTextColor());
        setBackgroundColor(provider.getBgColor());
    }

    /** Dark text on white, whatever the skin. */
    public void forceWhiteStyle() {
        // The hint colour is left as it was.
        setBackgroundColor(android.graphics.Color.WHITE);
        etPhone.setTextColor(android.graphics.Color.BLACK);
        tvCountryCode.setTextColor(android.graphics.Color.BLACK);
    }

    /** The number and country code of the last login. */
    public void setLastPhoneAndCountryCode() {
        etPhone.setText(com.melritec.account.AccountManager.INSTANCE.getLastPhone());
        setCountryCode("+" + com.melritec.account.AccountManager.INSTANCE.getLastCountryCode());
    }
}
