/*
 * Horizontal selector that builds its main and sub indicator buttons at runtime from the key lists
 * stored in MarketConfig, with StockDetailUtils turning those keys into display items. The main
 * row allows several keys, up to five, and treats the key "0" as the choice that clears them. The
 * sub row toggles keys with no limit. Each click saves the edited list to MarketConfig and posts a
 * UserBehaviorEvent. While attached, this view subscribes to that event and rebuilds both rows
 * from storage, so the buttons' selected states follow what was saved.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.utils.ToastUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import event.UserBehaviorEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class TechIndicatorSelectorHorizontalViewOpenGL extends SkinCompatLinearLayout {

    @BindView(R2.id.ll_main_indicator)
    LinearLayout llMainIndicator;
    @BindView(R2.id.ll_sub_indicator)
    LinearLayout llSubIndicator;

    private final Context context;
    /**
     * Lists returned by MarketConfig. The click handlers edit them in place and then pass them
     * back to the matching setter.
     */
    private List<String> selectedMainKeys;
    private List<String> selectedSubKeys;
    private List<PopupListItemBean> mainIndicatorItems;
    private List<PopupListItemBean> subIndicatorItems;


    public TechIndicatorSelectorHorizontalViewOpenGL(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_tech_indicator_selector_horizontal_opengl, this, true);
        ButterKnife.bind(this, this);
        setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.bg_maket_view_minute_indicator));
        initData();
    }

    /**
     * Called from the constructor and from every UserBehaviorEvent. Each call discards both rows
     * and builds them again.
     */
    public void initData() {
        initMainIndicators();
        initSubIndicators();
    }

    private void initMainIndicators() {
        selectedMainKeys = MarketConfig.getInstance().getMainIndicatorKeys();
        mainIndicatorItems = new ArrayList<>();
        mainIndicatorItems.addAll(StockDetailUtils.buildMainIndicatorItems(selectedMainKeys));
        // Old buttons are removed first so repeated rebuilds replace the row instead of appending
        // to it.
        llMainIndicator.removeAllViews();
        for (int i = 0; i < mainIndicatorItems.size(); i++) {
            PopupListItemBean item = mainIndicatorItems.get(i);
            // Inflated without a parent, so addView below gives the button the container's default
            // layout params.
            TextView container = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.market_view_tech_indicator_horizontal_opengl_item, null, false);
            container.setText(item.getDisplayStr());
            // The saveKey tag identifies the button. The sub-row handler reads its key back from
            // this tag.
            container.setTag(item.saveKey);
            container.setSelected(selectedMainKeys.contains(item.saveKey));
            container.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String saveKey = item.saveKey;
                    int value = item.getValue();
                    // Choosing the "0" item stores an empty list, which clears every main key.
                    if (TextUtils.equals(saveKey, "0")) {
                        MarketConfig.getInstance().setMainIndicatorKeys(new ArrayList<>());
                    } else {
                        if (selectedMainKeys.contains(saveKey)) {
                            selectedMainKeys.remove(saveKey);
                            // Removing the last key stores "0" in its place, so after the rebuild
                            // the "0" item is the one shown as selected.
                            if (selectedMainKeys.size() == 0) {
                                selectedMainKeys.add("0");
                            }
                            MarketConfig.getInstance().setMainIndicatorKeys(selectedMainKeys);
                        } else {
                            // Limit of five main keys. With five already chosen, a sixth is
                            // refused with a toast, but the unchanged list is still saved and the
                            // event still posted.
                            if (selectedMainKeys.size() < 5) {
                                selectedMainKeys.add(saveKey);
                            } else {
                                ToastUtils.showToast(R.string.market_main_indicator_limit);
                            }
                            MarketConfig.getInstance().setMainIndicatorKeys(selectedMainKeys);

                        }
                    }
                    final UserBehaviorEvent event = new UserBehaviorEvent();
                    // Carries the clicked item's value whether the key was added, removed or
                    // refused.
                    event.setMainIndicatorType(value);
                    EventBus.getDefault().post(event);
                    // Reports the click to the analytics auto-track helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llMainIndicator.addView(container);
        }
    }

    private void initSubIndicators() {
        selectedSubKeys = MarketConfig.getInstance().getSubIndicatorKeys();
        subIndicatorItems = new ArrayList<>();
        subIndicatorItems.addAll(StockDetailUtils.buildSubIndicatorItems(selectedSubKeys));
        llSubIndicator.removeAllViews();
        for (int i = 0; i < subIndicatorItems.size(); i++) {
            PopupListItemBean item = subIndicatorItems.get(i);
            TextView container = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.market_view_tech_indicator_horizontal_opengl_item, null, false);
            container.setText(item.getDisplayStr());
            container.setTag(item.saveKey);
            container.setSelected(selectedSubKeys.contains(item.saveKey));
            container.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Toggles the tag's key in the sub list. Unlike the main row, there is no
                    // count limit.
                    if (selectedSubKeys.contains(v.getTag().toString())) {
                        selectedSubKeys.remove(v.getTag().toString());
                    } else {
                        selectedSubKeys.add(v.getTag().toString());
                    }
                    MarketConfig.getInstance().setSubIndicatorKeys(selectedSubKeys);
                    final UserBehaviorEvent event1 = new UserBehaviorEvent();
                    // The "auxiliary_change" type lets subscribers that filter by type recognise a
                    // sub-indicator change.
                    event1.addType("auxiliary_change");
                    EventBus.getDefault().post(event1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llSubIndicator.addView(container);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void switchAuxiliaryIndicator(boolean currentSelected, String auxiliaryIndicator) {

    }

    public void switchMainIndicator(int type) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(final UserBehaviorEvent event) {
        initData();
    }
}
