/*
 * Settings page for market quotes. It shows only the setting rows the tenant enables, holds two
 * inline controls itself, and opens other setting pages for the remaining rows. The follow switch
 * and the red-up or green-up choice are read from AccountManager, and written back there and to
 * ColorPreferenceUtils when the user changes them. The colour choice goes through
 * applyColorPreference, which persists the value and posts a RiseFallChangedEvent only on a user
 * tap. initViews and onResume call it just to redraw from the stored value. onResume also
 * refreshes the red dot and the summary texts each time the page is shown.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.utils.ColorPreferenceUtils;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.android.mdmarket.export.router.MarketTenantConfigService;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import services.ServiceHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import event.RiseFallChangedEvent;

@Route(path = "/settings/quote")
public class MarketSettingActivity extends SettingBaseActivity {
    @BindView(R2.id.item_chart_set)
    CommonListItemView itemChartSet;
    @BindView(R2.id.item_stock_remind_setting)
    CommonListItemView itemStockRemindSetting;
    @BindView(R2.id.item_up_down_color)
    CommonListItemView itemUpDownColor;
    @BindView(R2.id.item_follow_list_sort)
    CommonListItemView itemFollowListSort;
    @BindView(R2.id.item_stock_watchlist_setting)
    CommonListItemView itemStockWatchlistSetting;
    @BindView(R2.id.item_stock_page_setting)
    CommonListItemView itemStockPageSetting;
    @BindView(R2.id.item_stock_market_setting)
    CommonListItemView itemStockMarketSetting;
    @BindView(R2.id.item_quote_change_setting)
    CommonListItemView itemQuoteChangeSetting;
    @BindView(R2.id.item_follow)
    CommonListItemView itemFollow;
    @BindView(R2.id.group_red_up)
    View groupRedUp;
    @BindView(R2.id.group_green_up)
    View groupGreenUp;

    /**
     * Fetched once in the constructor, so it is available when initViews decides which rows to
     * show.
     */
    private MarketTenantConfigService tenantConfigService;

    public MarketSettingActivity() {
        tenantConfigService = (MarketTenantConfigService) ServiceHolder.INSTANCE.tenantConfigService().navigate().get();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_market_setting);
        // Each of these four rows is shown only when the tenant configuration enables it;
        // otherwise it is removed from the layout.
        itemStockMarketSetting.setVisibility(tenantConfigService.isStockMarketSettingEnabled() ? View.VISIBLE : View.GONE);
        itemStockWatchlistSetting.setVisibility(tenantConfigService.isWatchlistSettingEnabled() ? View.VISIBLE : View.GONE);
        itemStockPageSetting.setVisibility(tenantConfigService.isStockPageSettingEnabled() ? View.VISIBLE : View.GONE);
        itemStockRemindSetting.setVisibility(tenantConfigService.isStockRemindSettingEnabled() ? View.VISIBLE : View.GONE);

        // The stored value is restored silently, and before the listener below is attached, so
        // restoring it does not write it back.
        itemFollow.getSwitch().setCheckedSilent(AccountManager.isSubscribeOrderStock());
        itemStockWatchlistSetting.setRedDotPosition(4);
        // Each toggle updates AccountManager and also saves the same value under
        // subscribe_order_stock.
        itemFollow.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            AccountManager.setSubscribeOrderStock(isChecked);
            ColorPreferenceUtils.saveBoolean("subscribe_order_stock", isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        // Both option groups get the same pair of rounded 8 dp backgrounds, switched by the
        // selected state. The setSelected calls in applyColorPreference are therefore what mark
        // the chosen option.
        groupRedUp.setBackground(DrawableUtils.INSTANCE.createStateDrawable
                (DrawableUtils.INSTANCE.createRoundDrawable(R.color.tag_bg_color, DensityUtils.dp2px(8), 0, 0)
                        , DrawableUtils.INSTANCE.createRoundDrawable(R.color.transparent, DensityUtils.dp2px(8), R.color.color_neutral_colour_11, DensityUtils.dp2px(1))
                        , DrawableUtils.StateType.SELECT));
        groupGreenUp.setBackground(DrawableUtils.INSTANCE.createStateDrawable
                (DrawableUtils.INSTANCE.createRoundDrawable(R.color.tag_bg_color, DensityUtils.dp2px(8), 0, 0)
                        , DrawableUtils.INSTANCE.createRoundDrawable(R.color.transparent, DensityUtils.dp2px(8), R.color.color_neutral_colour_11, DensityUtils.dp2px(1))
                        , DrawableUtils.StateType.SELECT));

        groupRedUp.setOnClickListener(v -> {
            applyColorPreference(true, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        groupGreenUp.setOnClickListener(v -> {
            applyColorPreference(false, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The stored flag means green-rise, so red-up is its negation. needSave false only redraws
        // the selection.
        applyColorPreference(!AccountManager.isGreenRise(), false);
    }

    /**
     * Selects exactly one of the two groups. With needSave set, tapping green-up gives redUp
     * false, so setGreenRise(true) runs, a RiseFallChangedEvent is posted, and green_up is saved
     * under stock_color_preference.
     */
    private void applyColorPreference(boolean redUp, boolean needSave) {
        groupRedUp.setSelected(redUp);
        groupGreenUp.setSelected(!redUp);
        if (needSave) {
            AccountManager.setGreenRise(!redUp);
            EventBus.getDefault().post(new RiseFallChangedEvent());
            ColorPreferenceUtils.saveColorPreference("stock_color_preference", redUp ? "red_up" : "green_up");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSettingItems();
    }

    /**
     * Re-reads the stored values each time the page comes to the foreground, so values changed
     * while it was hidden are shown.
     */
    private void refreshSettingItems() {
        // The red dot stays until the watchlist setting has been visited.
        itemStockWatchlistSetting.getmRedDot().setVisibility(AccountManager.isWatchlistSettingVisited() ? View.GONE : View.VISIBLE);

        applyColorPreference(!AccountManager.isGreenRise(), false);
        // The summary text follows the same stored flag. For example, green-rise true shows the
        // green-rise text.
        if (AccountManager.isGreenRise()) {
            itemUpDownColor.setInfoText(getString(R.string.account_green_rise_re_fall));
        } else {
            itemUpDownColor.setInfoText(getString(R.string.account_red_rise_green_fall));
        }

        // Shows the open or close text according to whether follow-list sorting is enabled.
        if (AccountManager.isFollowListSortEnabled()) {
            itemFollowListSort.setInfoText(getString(R.string.account_app_push_open));
        } else {
            itemFollowListSort.setInfoText(getString(R.string.account_app_push_close));
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_market_setting;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, MarketSettingActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R2.id.item_stock_watchlist_setting)
    public void onViewClicked5() {
        MarketWatchListSettiingActivity.Companion.start(this);
    }

    @OnClick(R2.id.item_stock_remind_setting)
    public void onStockRemindClick() {
        // Logs a stock_element_click event with mode and position names before opening the stock
        // reminder page.
        Map<String, Object> params = new HashMap<>();
        params.put("mode_name", "\u884c\u60c5\u8bbe\u7f6e");
        params.put("position_name", "\u5168\u5c40\u80a1\u4ef7\u63d0\u9192\u8bbe\u7f6e");
        PageViewTracker.trackEvent("stock_element_click", params);
        ServiceRouter.INSTANCE.url(CommonConst.CommonUrls.STOCK_REMIND_SETTING).navigate();
    }

    @OnClick(R2.id.item_stock_page_setting)
    public void onViewClicked4() {
        ServiceRouter.INSTANCE.stockPageSetting(1).navigate();
    }

    @OnClick(R2.id.item_stock_market_setting)
    public void onViewClicked6() {
        ServiceRouter.INSTANCE.stockMarketSetting().navigate();
    }

    @OnClick(R2.id.item_quote_change_setting)
    public void onViewClicked3() {
        ServiceRouter.INSTANCE.quoteChangeSetting().navigate();
    }

    @OnClick(R2.id.item_follow_list_sort)
    public void onViewClicked2() {
        FollowListSettingActivity.start(this);
    }

    @OnClick(R2.id.item_up_down_color)
    public void onViewClicked() {
        RiseFallSettingActivity.start(this);
    }

    @OnClick(R2.id.item_chart_set)
    public void onChartSetClicked() {
        ServiceRouter.INSTANCE.chartSetting().navigation();
    }
}
