/*
 * Horizontal strip of chart indicator toggles. Four buttons pick a single main indicator, stored
 * as a type number in MarketConfig, and eight buttons switch auxiliary indicators on or off, each
 * stored as a boolean under its own AppPreferences key. A click writes the new setting and then
 * posts a UserBehaviorEvent on the default EventBus. While attached, the view subscribes to that
 * same event, so each posted event, including its own, makes initData re-read storage and redraw
 * the selected states. Clicks never set a button's selected state directly.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;

import prefs.AppPreferences;
import event.UserBehaviorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class TechIndicatorSelectorHorizontalView extends SkinCompatLinearLayout {

    @BindView(R2.id.tvMa)
    TextView tvMa;
    @BindView(R2.id.tvBoll)
    TextView tvBoll;
    @BindView(R2.id.tvEma)
    TextView tvEma;
    @BindView(R2.id.tvRsi)
    TextView tvRsi;
    @BindView(R2.id.tvDMI)
    TextView tvDMI;
    @BindView(R2.id.tvOBV)
    TextView tvOBV;
    @BindView(R2.id.tvKdj)
    TextView tvKdj;
    @BindView(R2.id.tvMacd)
    TextView tvMacd;
    @BindView(R2.id.tvVol)
    TextView tvVol;
    @BindView(R2.id.tvWMSR)
    TextView tvWMSR;
    @BindView(R2.id.tvCCI)
    TextView tvCCI;
    @BindView(R2.id.tvBBI)
    TextView tvBBI;

    private final Context context;


    public TechIndicatorSelectorHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the layout's children become children of this view, and
        // ButterKnife then binds them to the fields above.
        LayoutInflater.from(context).inflate(R.layout.market_view_tech_indicator_selector_horizontal, this, true);
        ButterKnife.bind(this, this);
        setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.bg_maket_view_minute_indicator));
        initData();
    }

    private void initData() {
        // Each main button compares the stored type with its own number: MA 1, BOLL 2, BBI 18, EMA
        // 16. As a result, at most one is selected, and a stored type of 0 leaves all four
        // unselected.
        int type = MarketConfig.getInstance().getMainIndicatorType();
        tvMa.setSelected(1 == type);
        tvBoll.setSelected(2 == type);
        tvBBI.setSelected(18 == type);
        tvEma.setSelected(16 == type);
        // The default given for each key sets the first-run state: RSI, KDJ, MACD and volume start
        // on, and DMI, OBV, WMSR and CCI start off.
        tvRsi.setSelected(AppPreferences.getBoolean("auxiliary_rsi_visible", true));
        tvKdj.setSelected(AppPreferences.getBoolean("auxiliary_kdj_visible", true));
        tvMacd.setSelected(AppPreferences.getBoolean("auxiliary_macd_visible", true));
        tvVol.setSelected(AppPreferences.getBoolean("auxiliary_volume_visible", true));
        tvDMI.setSelected(AppPreferences.getBoolean("auxiliary_dmi_visible", false));
        tvOBV.setSelected(AppPreferences.getBoolean("auxiliary_obv_visible", false));
        tvWMSR.setSelected(AppPreferences.getBoolean("auxiliary_wmsr_visible", false));
        tvCCI.setSelected(AppPreferences.getBoolean("auxiliary_cci_visible", false));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard avoids a second registration when the view is attached again.
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding this view and calling back into it
        // after it leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R2.id.tvMa)
    public void onMaClick() {
        switchMainIndicator(1);
    }

    @OnClick(R2.id.tvBoll)
    public void onBollClick() {
        switchMainIndicator(2);
    }

    @OnClick(R2.id.tvEma)
    public void onEmaClick() {
        switchMainIndicator(16);
    }

    @OnClick(R2.id.tvRsi)
    public void onRsiClick() {
        // Passes the button's current selected state. The handler stores the negation, so each
        // click flips the stored value.
        switchAuxiliaryIndicator(tvRsi.isSelected(), "auxiliary_rsi_visible");
    }

    @OnClick(R2.id.tvKdj)
    public void onKdjClick() {
        switchAuxiliaryIndicator(tvKdj.isSelected(), "auxiliary_kdj_visible");
    }

    @OnClick(R2.id.tvMacd)
    public void onMacdClick() {
        switchAuxiliaryIndicator(tvMacd.isSelected(), "auxiliary_macd_visible");
    }

    @OnClick(R2.id.tvVol)
    public void onVolClick() {
        switchAuxiliaryIndicator(tvVol.isSelected(), "auxiliary_volume_visible");
    }

    @OnClick(R2.id.tvDMI)
    public void onDmiClick() {
        switchAuxiliaryIndicator(tvDMI.isSelected(), "auxiliary_dmi_visible");
    }

    @OnClick(R2.id.tvOBV)
    public void onObvClick() {
        switchAuxiliaryIndicator(tvOBV.isSelected(), "auxiliary_obv_visible");
    }

    @OnClick(R2.id.tvWMSR)
    public void onWmsrClick() {
        switchAuxiliaryIndicator(tvWMSR.isSelected(), "auxiliary_wmsr_visible");
    }

    @OnClick(R2.id.tvCCI)
    public void onCCIClick() {
        switchAuxiliaryIndicator(tvCCI.isSelected(), "auxiliary_cci_visible");
    }

    @OnClick(R2.id.tvBBI)
    public void onBBiClick() {
        switchMainIndicator(18);
    }

    /**
     * Stores the negated state under the given preference key. It then builds an event tagged
     * "auxiliary_change" plus the key, and copies the new visibility into the matching event
     * field. Example: tvDMI unselected gives currentSelected false, so true is stored under the
     * DMI key and setDmiVisible(true) is sent. A key that matches none of the branches is still
     * stored and posted, only with no visibility field set.
     */
    public void switchAuxiliaryIndicator(boolean currentSelected, String auxiliaryIndicator) {
        UserBehaviorEvent event = new UserBehaviorEvent();
        event.addType("auxiliary_change");
        event.addType(auxiliaryIndicator);
        // Saved before the post. Posting from the main thread delivers to MAIN-mode subscribers
        // immediately, so this view's initData must already see the new value.
        AppPreferences.putBoolean(auxiliaryIndicator, !currentSelected);
        if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_volume_visible")) {
            event.setVolumeVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_macd_visible")) {
            event.setMacdVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_kdj_visible")) {
            event.setKdjVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_rsi_visible")) {
            event.setRsiVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_wmsr_visible")) {
            event.setWmsrVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_dmi_visible")) {
            event.setDmiVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_obv_visible")) {
            event.setObvVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_cci_visible")) {
            event.setCciVisible(!currentSelected);
        } else if (StringUtils.isEqual(auxiliaryIndicator, "auxiliary_macd_visible")) {
            event.setMacdVisible(!currentSelected);
        }
        // This view receives its own event too, which is how the clicked button's selected state
        // gets updated.
        EventBus.getDefault().post(event);
    }

    /**
     * Stores the new main type and posts it; 0 means no main indicator is selected. Example: with
     * 2 stored, tapping tvBoll (2) stores and posts 0, while tapping tvMa stores and posts 1.
     */
    public void switchMainIndicator(int type) {
        // Selecting the active main indicator again turns it off
        if (MarketConfig.getInstance().getMainIndicatorType() == type) {
            MarketConfig.getInstance().setMainIndicatorType(0);
            // type is reset as well, so the posted event carries 0 instead of the button's own
            // number.
            type = 0;
        } else {
            MarketConfig.getInstance().setMainIndicatorType(type);
        }
        final UserBehaviorEvent event1 = new UserBehaviorEvent();
        event1.setMainIndicatorType(type);
        EventBus.getDefault().post(event1);
    }

    /**
     * Runs on the main thread because it changes views. Any UserBehaviorEvent, whatever its types,
     * re-reads every setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(final UserBehaviorEvent event) {
        initData();
    }
}
