/*
 * Shows an authorization tip panel whose title, description, icon and buttons are switched by
 * setStatus. runAuthCheck opens the first-buy authorization dialog and hands it queryAuthStatus as
 * its action. A successful applyAuth request shows a reviewing toast and moves the panel to status
 * 0. In the waiting state, the go button asks the server for the current auth status through
 * NoUserAuthCallback, which is handed this view. In the failed state, the retry button loops back
 * to runAuthCheck and the contact button opens the customer service route.
 */
package com.ralberio.pandalib.widgets.microconnect;

import app.login.LocalizedStrings;

import ui.StringBinder;
import ui.ToastHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.BondApi;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;

import network.api.ApiClient;
import network.api.ResultCallback;

public class MicroconNoUserAuthTipView extends FrameLayout {
    public MicroconNoUserAuthTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroconNoUserAuthTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_microcon_no_user_auth_tip, this);
    }

    /**
     * This is also reached from the retry button in the failed state, so every retry shows the
     * dialog again rather than calling the API directly.
     */
    public final void runAuthCheck() {
        MicroconDialogs.showFirstBuyAuthDialog(getContext(), this::queryAuthStatus);
    }

    /**
     * Only onSuccess is overridden here, so this code leaves the panel's status unchanged when the
     * request fails.
     */
    private void queryAuthStatus() {
        ApiClient.createService(BondApi.class)
                .applyAuth()
                .enqueue(new ResultCallback<LinkedTreeMap>() {
                    @Override
                    public void onSuccess(LinkedTreeMap customerExamineData) {
                        super.onSuccess(customerExamineData);
                        ToastHelper.show("jf_string_auth_reviewing_tip", getContext(), Toast.LENGTH_SHORT);
                        // Status 0 shares its branch with 1, so after applying, the panel shows
                        // the waiting texts and the check-status button.
                        setStatus(0);
                    }
                });

    }

    /**
     * Bound as the go button's listener in the waiting state; the response goes to
     * NoUserAuthCallback together with a reference to this view.
     */
    private void onCheckStatusClick(View view) {
        ApiClient.createService(BondApi.class)
                .getAuthStatus()
                .enqueue(new NoUserAuthCallback(this));
    }

    /**
     * Views are looked up again on every call instead of being cached, so this works as soon as
     * the constructor has inflated the layout. Values other than 0, 1 and 2 match no case and
     * leave every view as it was. The two branches show the go button and the error button group
     * in opposite ways, so only one action area is visible at a time.
     */
    public void setStatus(int statusValue) {
        TextView statusTitle = findViewById(R.id.jf_tv_status_title);
        TextView statusDesc = findViewById(R.id.jf_tv_status_desc);
        TextView goButton = findViewById(R.id.jf_tv_status_go_button);
        ImageView statusImg = findViewById(R.id.jf_iv_status_img);
        switch (statusValue) {
            case 0:
            case 1:
                statusTitle.setText(LocalizedStrings.getInstance().getString("jf_string_auth_waiting"));
                statusDesc.setText(LocalizedStrings.getInstance().getString("jf_string_auth_first_purchase_desc"));
                goButton.setText(LocalizedStrings.getInstance().getString("jf_string_auth_check_status"));
                statusImg.setImageResource(R.mipmap.jf_icon_bond_status_wait);
                goButton.setVisibility(VISIBLE);
                findViewById(R.id.jf_ly_status_error_button).setVisibility(GONE);
                goButton.setOnClickListener(this::onCheckStatusClick);
                break;
            case 2:
                statusTitle.setText(LocalizedStrings.getInstance().getString("jf_string_auth_failed"));
                statusDesc.setText(LocalizedStrings.getInstance().getString("jf_string_auth_failed"));
                goButton.setVisibility(GONE);
                findViewById(R.id.jf_ly_status_error_button).setVisibility(VISIBLE);
                statusImg.setImageResource(R.mipmap.jf_icon_bond_status_error);
                TextView contactBtn = findViewById(R.id.jf_btn_contact_service);
                StringBinder.bind("jf_string_contact_service", contactBtn);
                TextView retryBtn = findViewById(R.id.jf_btn_retry);
                StringBinder.bind("jf_string_auth_retry", retryBtn);
                // The route is opened from the current activity rather than from this view's
                // context.
                findViewById(R.id.jf_btn_contact_service).setOnClickListener(view ->
                        PageRouter.openRoute(AppUtils.getCurrentActivity(), "demoapp://page/mine/customer_service")
                );
                findViewById(R.id.jf_btn_retry).setOnClickListener(this::onRetryClick);
                break;
        }
    }

    private void onRetryClick(View view) {
        runAuthCheck();
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public interface StatusChangeListener {
        void onStatusChanged();
    }

    public StatusChangeListener statusChangeListener;
}
