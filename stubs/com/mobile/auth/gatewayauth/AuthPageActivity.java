package com.mobile.auth.gatewayauth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the carrier one-tap login SDK's auth page: the app's layout of the config, the
 * masked number, the agreement box and the login button (see PhoneNumberAuthHelper).
 */
public class AuthPageActivity extends AppCompatActivity {
    private CheckBox mProtocolSelectCB;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (View view : PhoneNumberAuthHelper.config.header) {
            root.addView(view);
        }
        View custom = getLayoutInflater().inflate(PhoneNumberAuthHelper.config.getLayoutId(), root, false);
        root.addView(custom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView number = new TextView(this);
        number.setText(PhoneNumberAuthHelper.maskedNumber());
        root.addView(number);
        login = new Button(this);
        login.setText(PhoneNumberAuthHelper.config.loginText != null ? PhoneNumberAuthHelper.config.loginText : "One-tap login");
        login.setOnClickListener(v -> {
            if (mProtocolSelectCB.isChecked()) {
                login.setEnabled(false); // loading while the app checks the token (hideLoginLoading)
                PhoneNumberAuthHelper.listener.onTokenSuccess(PhoneNumberAuthHelper.issueToken());
            } else {
                PhoneNumberAuthHelper.listener.onLoginWithoutAgreement();
            }
        });
        root.addView(login);
        mProtocolSelectCB = new CheckBox(this);
        mProtocolSelectCB.setText("I agree to the carrier's terms");
        mProtocolSelectCB.setOnCheckedChangeListener((box, checked) -> PhoneNumberAuthHelper.listener.onProtocolChecked(checked));
        root.addView(mProtocolSelectCB);
        setContentView(root);
        PhoneNumberAuthHelper.page = this;
        PhoneNumberAuthHelper.config.getDelegate().onViewCreated(custom);
        PhoneNumberAuthHelper.listener.onAuthPageShown(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PhoneNumberAuthHelper.listener.onTokenFailed(PhoneNumberAuthHelper.CODE_USER_CANCEL, "Cancelled");
    }
}
