/*
 * Indicator selector that lays out main and sub indicator buttons from the key lists in
 * MarketConfig and keeps their selected states in step with stored settings. Buttons are built
 * once after construction, and built again for each IndicatorUpdateEvent. A UserBehaviorEvent only
 * refreshes the selected flags of the existing buttons, choosing the row from the event's types.
 * Main-row clicks hand the toggle to MarketConfig.toggleMainIndicatorKey, while sub-row clicks
 * edit the key list here and save it. Every click posts a UserBehaviorEvent on the default
 * EventBus.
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
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import event.IndicatorUpdateEvent;
import event.UserBehaviorEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatLinearLayout;

public class TechIndicatorSelectorViewOpenGL extends SkinCompatLinearLayout {

    @BindView(R2.id.ll_container_main_indicator)
    LinearLayout llContainerMainIndicator;
    @BindView(R2.id.ll_container_sub_indicator)
    LinearLayout llContainerSubIndicator;

    private Context context;
    /**
     * Last key lists read from MarketConfig. Sub-row clicks edit subKeys in place before saving it
     * back.
     */
    private List<String> mainKeys;
    private List<String> subKeys;
    private List<PopupListItemBean> mainIndicatorItems;
    private List<PopupListItemBean> subIndicatorItems;

    public TechIndicatorSelectorViewOpenGL(Context context) {
        this(context, null);
    }

    public TechIndicatorSelectorViewOpenGL(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TechIndicatorSelectorViewOpenGL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_tech_indicator_selector_opengl, this, true);
        ButterKnife.bind(this, this);
        // post queues reload on the view's message queue instead of running it inside the
        // constructor, so the first build of both rows happens after construction returns.
        post(this::reload);
    }

    private void reload() {
        initData();
    }

    /**
     * 刷新主要技术指标选中状态
     */
    private void refreshMainSelection() {
        // Only flips the selected flag of buttons already in the row, matched by their saveKey
        // tag. No buttons are added or removed here.
        mainKeys = MarketConfig.getInstance().getMainIndicatorKeys();
        for (int i = 0; i < llContainerMainIndicator.getChildCount(); i++) {
            TextView container = (TextView) llContainerMainIndicator.getChildAt(i);
            // Each child is cast to TextView and must carry a tag; the bind methods below
            // guarantee both.
            container.setSelected(mainKeys.contains(container.getTag().toString()));
        }
    }

    /**
     * 刷新辅助技术指标选中状态
     */
    private void refreshSubSelection() {
        subKeys = MarketConfig.getInstance().getSubIndicatorKeys();
        for (int i = 0; i < llContainerSubIndicator.getChildCount(); i++) {
            TextView container = (TextView) llContainerSubIndicator.getChildAt(i);
            container.setSelected(subKeys.contains(container.getTag().toString()));
        }
    }

    private void initData() {
        bindMainIndicators();
        bindSubIndicators();
    }

    private void bindMainIndicators() {
        // Reads the keys, then rebuilds the row. removeAllViews keeps repeated builds from
        // stacking duplicate buttons.
        mainKeys = MarketConfig.getInstance().getMainIndicatorKeys();
        mainIndicatorItems = new ArrayList<>();
        mainIndicatorItems.addAll(StockDetailUtils.buildMainIndicatorItems(mainKeys));
        llContainerMainIndicator.removeAllViews();
        for (int i = 0; i < mainIndicatorItems.size(); i++) {
            PopupListItemBean item = mainIndicatorItems.get(i);
            TextView container = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.market_view_tech_indicator_opengl_item, null, false);
            container.setText(item.getDisplayStr());
            container.setTag(item.saveKey);
            container.setSelected(mainKeys.contains(item.saveKey));
            container.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String saveKey = item.saveKey;
                    int value = item.getValue();
                    if (TextUtils.equals(saveKey, "0")) {
                        // The "0" item clears every main key by storing an empty list. mainKeys is
                        // not reassigned here; it is re-read on the next refresh.
                        MarketConfig.getInstance().setMainIndicatorKeys(new ArrayList<>());
                    } else {
                        // MarketConfig adds or removes the key and returns the resulting list,
                        // which is kept so the field matches storage. The context is passed along
                        // to it.
                        mainKeys = MarketConfig.getInstance().toggleMainIndicatorKey(context, saveKey);
                    }
                    final UserBehaviorEvent event = new UserBehaviorEvent();
                    // The clicked item's value is posted even when its key was just removed.
                    event.setMainIndicatorType(value);
                    EventBus.getDefault().post(event);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llContainerMainIndicator.addView(container);
        }
    }

    private void bindSubIndicators() {
        subKeys = MarketConfig.getInstance().getSubIndicatorKeys();
        subIndicatorItems = new ArrayList<>();
        subIndicatorItems.addAll(StockDetailUtils.buildSubIndicatorItems(subKeys));
        llContainerSubIndicator.removeAllViews();
        for (int i = 0; i < subIndicatorItems.size(); i++) {
            PopupListItemBean item = subIndicatorItems.get(i);
            TextView container = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.market_view_tech_indicator_opengl_item, null, false);
            container.setText(item.getDisplayStr());
            container.setTag(item.saveKey);
            container.setSelected(subKeys.contains(item.saveKey));
            container.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Toggles the tag's key with no count limit, then saves the whole list back.
                    if (subKeys.contains(v.getTag().toString())) {
                        subKeys.remove(v.getTag().toString());
                    } else {
                        subKeys.add(v.getTag().toString());
                    }
                    MarketConfig.getInstance().setSubIndicatorKeys(subKeys);
                    final UserBehaviorEvent event1 = new UserBehaviorEvent();
                    // This type sends onUserBehaviorEvent below down its sub-row refresh path.
                    event1.addType("auxiliary_change");
                    EventBus.getDefault().post(event1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llContainerSubIndicator.addView(container);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids registering twice when the view is reattached, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from calling back into a view that has left the
        // window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIndicatorUpdate(final IndicatorUpdateEvent action) {
        // Rebuilds both rows from storage, then applies the selected flags again from a fresh read
        // of the stored keys.
        initData();
        refreshMainSelection();
        refreshSubSelection();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(final UserBehaviorEvent event) {
        // The main check comes first. An event whose types hold both "main_ti_type" and
        // "auxiliary_change" refreshes only the main row, and an event with neither changes
        // nothing.
        Set<String> types = event.getTypes();
        if (types.contains("main_ti_type")) {
            refreshMainSelection();
        } else if (types.contains("auxiliary_change")) {
            refreshSubSelection();
        }
    }
}
