/*
 * Hosts HeadersSettingFragment so the user can reorder column headers passed in through the route,
 * with an optional button that restores the default headers. Each order change the fragment
 * reports goes to saveColumnOrder. That method writes the order to AccountConfig when the
 * preference key is one of two known values, and it always posts a ColumnOrderEvent. The last
 * reported order is also kept in pendingValue and written through ColorPreferenceUtils when the
 * activity stops.
 */
package com.melritec.account.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountConfig;
import com.melritec.account.R;
import com.melritec.account.mvp.ui.fragment.HeadersSettingFragment;
import com.melritec.account.utils.ColorPreferenceUtils;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.dataCenter.entity.ColumnHeaders;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.core.uitls.CollectionUtils;

import columnevent.ColumnOrderEvent;

import skin.support.content.res.SkinCompatResources;

import eventbus.EventBusRegistry;

@Route(path = "/mine/account/header_setting")
public class HeadersSettingActivity extends FBaseTrackActivity {

    /**
     * These four fields are filled by the generated ARouter injector from the extras named in each
     * annotation.
     */
    @Autowired(name = "title")
    protected String title;
    @Autowired(name = "key_column_headers")
    protected ColumnHeaders headers;
    @Autowired(name = "default_column_headers")
    protected ColumnHeaders defHeaders;
    @Autowired(name = "key_preference")
    protected String preference;
    private HeadersSettingFragment fragment;
    /**
     * Throttles taps on the restore button so that rapid taps do not push the defaults repeatedly.
     */
    private ClickThrottle clickGuard = new ClickThrottle();
    /**
     * Last order string reported by the fragment. It stays null until the first change, so onStop
     * writes nothing if the user never reordered.
     */
    private String pendingValue = null;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_headers_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        CustomTitleBar titleBar = rootView.findViewById(R.id.custom_title_bar);
        titleBar.getTitleBarTitle().setText(title);
        titleBar.getTitleBarLeftBtn()
                .setOnClickListener(v -> {
                    onBackPressed();
                    onBackClickTrack();
                });
        TextView tvRestore = titleBar.getTitleBarRightBtn();

        tvRestore.setVisibility(View.VISIBLE);
        tvRestore.setText(R.string.common_restore);
        tvRestore.setTextSize(14);
        int textColor = SkinCompatResources.getColor(this, R.color.link_text_color);
        tvRestore.setTextColor(textColor);
        // Replaces the fragment's headers with defHeaders. This needs fragment to be assigned,
        // which happens further down in this method before any tap can occur.
        tvRestore.setOnClickListener(v -> {
            if (clickGuard.canExecute()) {
                fragment.updateHeaders(defHeaders, true);
            }
        });
        // A null defHeaders or an empty header list hides the button, so the restore listener,
        // which passes defHeaders as it is, cannot be triggered.
        if (defHeaders == null || CollectionUtils.isEmpty(defHeaders.getHeaders())) {
            tvRestore.setVisibility(View.GONE);
        }

        // Setup View
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment gets the headers and preference key; its order callback routes every change
        // through saveColumnOrder.
        fragment = HeadersSettingFragment.Companion.newInstance(headers, preference);
        fragment.setOnOrderChangeListener((preference, colHeaders) -> {
            saveColumnOrder(preference, colHeaders);
        });
        transaction.replace(R.id.fragment_container, fragment, "common_header_set");
        transaction.show(fragment);
        // commitAllowingStateLoss commits even after the state has been saved, at the cost of
        // losing the transaction if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps the preference key to an AccountConfig key: wealth_column_order is stored as
     * hold_column_order and wealth_option_column_order as hold_option_order. Any other key is not
     * stored here, but its ColumnOrderEvent is still posted.
     */
    private void saveColumnOrder(String pf, String colHeaders) {
        pendingValue = colHeaders;
        switch (pf) {
            case "wealth_column_order":
                AccountConfig.getInstance().putString("hold_column_order", colHeaders);
                break;
            case "wealth_option_column_order":
                AccountConfig.getInstance().putString("hold_option_order", colHeaders);
                break;
        }
        EventBusRegistry.post(new ColumnOrderEvent(pf, colHeaders));
    }


    @Override
    protected void onStop() {
        // The pending order is written before the superclass stop handling runs.
        persistPendingOrder();
        super.onStop();
    }

    private void persistPendingOrder() {
        if (pendingValue != null) {
            String configKey;
            // Switches on the activity's preference field, not on the key the fragment reported.
            // The same two keys are mapped as in saveColumnOrder, and any other key returns
            // without writing.
            switch (preference) {
                case "wealth_column_order":
                    configKey = "hold_column_order";
                    break;
                case "wealth_option_column_order":
                    configKey = "hold_option_order";
                    break;
                default:
                    return;
            }
            ColorPreferenceUtils.save(configKey, pendingValue);
        }
    }
}
