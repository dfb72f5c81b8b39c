/*
 * Shows a stock's short-selling data as two matching sections, deal and hold, each with a chart, a
 * marker card for the selected chart point and a list capped at five rows. requestData stores the
 * symbol, sets titles and legends for US or HK symbols, gives each chart view a listener and asks
 * the shared view model for the first page of both lists. Results come back through four
 * view-model LiveData streams that are observed only while the view is attached, and the observing
 * flag allows one set of observers per attach. Arrows and "more" buttons open a list screen, and
 * titles and help icons open a market-specific web page.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.mvvm.ModelManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.databinding.MarketStockDetailShortSellDataBinding;
import com.melritec.market.mvp.model.entity.ShortSellData;
import com.melritec.market.mvp.ui.activity.ShortDataListActivity;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;
import com.melritec.market.util.LifecycleUtils;

import chart.KlineCandle;
import chart.KlinePoint;

import java.util.ArrayList;
import java.util.List;

public class StockDetailFlowChildShortSellDataView extends BaseStockDetailView implements View.OnClickListener {

    private final MarketStockDetailShortSellDataBinding binding;
    private String symbol;
    /**
     * Taken from a provider keyed on the hosting Activity, so the constructor's cast of
     * getContext() throws when the view is inflated outside an Activity.
     */
    private ShortSellViewModel viewModel;
    /**
     * Set on attach and cleared on detach, so repeated attach calls never add a second observer to
     * the same streams.
     */
    private boolean observing = false;

    public StockDetailFlowChildShortSellDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewModel = ModelManager.getInstance().getProvider((Activity) getContext()).get(ShortSellViewModel.class);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout
                .market_stock_detail_short_sell_data, this, true);
        // Arrows and "more" buttons go to the full list screen; the titles and help icons share
        // onClick, which opens the web page instead.
        binding.dealMoreArrow.setOnClickListener(this::onDealHeaderClick);
        binding.holdMoreArrow.setOnClickListener(this::onHoldHeaderClick);
        binding.dealMoreButton.setOnClickListener(this::onDealTitleClick);
        binding.holdMoreButton.setOnClickListener(this::onHoldTitleClick);
        binding.holdTitle.setOnClickListener(this);
        binding.dealHelpIcon.setOnClickListener(this);
        binding.holdHelpIcon.setOnClickListener(this);
        binding.dealTitle.setOnClickListener(this);
        initCompoundDrawables();
        binding.dealListView.initSmartRefreshLayout(false, null);
        binding.holdListView.initSmartRefreshLayout(false, null);
    }

    /**
     * Runs only for US symbols. A value of 0 hides the tip; 1 shows the Nasdaq-only text and hides
     * the NYSE legend; 2 shows the NYSE-only text and the NYSE legend; any other value leaves the
     * tip unchanged but still sets showAddStock. For example, 2 gives updateUI(false, true), while
     * 1 or 7 gives updateUI(true, false).
     */
    private void updateUsMarketTip(Integer nasdapkType) {
        if (!QuoteUtils.isUsStock(symbol)) return;
        boolean showAddStock = false;
        boolean showAddress = false;
        if (nasdapkType == 0) {
            binding.dealMarketTip.setVisibility(GONE);
        } else if (nasdapkType == 1) {
            binding.dealMarketTip.setVisibility(VISIBLE);
            binding.dealMarketTip.setText(R.string.market_short_sell_only_nasdaq);
            binding.nyseLegend.setVisibility(GONE);
            showAddStock = true;
        } else if (nasdapkType == 2) {
            binding.dealMarketTip.setVisibility(VISIBLE);
            binding.dealMarketTip.setText(R.string.market_short_sell_only_nyse);
            binding.nyseLegend.setVisibility(VISIBLE);
            showAddress = true;
        } else {
            showAddStock = true;
        }
        binding.dealMarkerView.updateUI(showAddStock, showAddress);
    }

    /**
     * Hold-side counterpart of updateUsMarketTip, limited to the tip text: values outside 0 to 2
     * leave the tip as it was, and the marker view is not touched.
     */
    private void updateUsMarketText(Integer nasdaqBgColor) {
        if (!QuoteUtils.isUsStock(symbol)) return;
        if (nasdaqBgColor == 0) {
            binding.holdMarketTip.setVisibility(GONE);
        } else if (nasdaqBgColor == 1) {
            binding.holdMarketTip.setVisibility(VISIBLE);
            binding.holdMarketTip.setText(R.string.market_short_sell_only_nasdaq);
        } else if (nasdaqBgColor == 2) {
            binding.holdMarketTip.setVisibility(VISIBLE);
            binding.holdMarketTip.setText(R.string.market_short_sell_only_nyse);
        }

    }

    private void initCompoundDrawables() {
        // Each legend dot is a rounded shape with a 3dp corner radius and sides of twice that
        // radius; at a density of 2 this gives a 6px radius and 12x12px bounds.
        float radius = DensityUtils.dpToPx(3.0F);
        Drawable daShape = DrawableUtils.createRoundDrawable(R.color.common_color_new_brand2, (int) radius);
        Drawable kongShape = DrawableUtils.createRoundDrawable(R.color.color_orange_20, (int) radius);
        Drawable duoShape = DrawableUtils.createRoundDrawable(R.color.color_geek_blue_90, (int) radius);
        Drawable pingShape = DrawableUtils.createRoundDrawable(R.color.color_blue_black_40, (int) radius);
        Drawable meiguShape = DrawableUtils.createRoundDrawable(R.color.color_sky_blue_90, (int) radius);
        int size = (int) (radius * 2.0F);
        // setCompoundDrawables draws with the bounds as given, so without these calls the dots
        // would have empty bounds.
        daShape.setBounds(0, 0, size, size);
        kongShape.setBounds(0, 0, size, size);
        duoShape.setBounds(0, 0, size, size);
        pingShape.setBounds(0, 0, size, size);
        meiguShape.setBounds(0, 0, size, size);
        // Deal and hold legends share the same drawable instances.
        binding.dealShortLegend.setCompoundDrawables(daShape, null, null, null);
        binding.holdShortLegend.setCompoundDrawables(daShape, null, null, null);
        binding.dealPriceLegend.setCompoundDrawables(kongShape, null, null, null);
        binding.holdPriceLegend.setCompoundDrawables(kongShape, null, null, null);
        binding.dealVolumeLegend.setCompoundDrawables(duoShape, null, null, null);
        binding.nyseLegend.setCompoundDrawables(meiguShape, null, null, null);
        binding.holdVolumeLegend.setCompoundDrawables(duoShape, null, null, null);
        binding.usLegend.setCompoundDrawables(pingShape, null, null, null);
    }

    /**
     * The deal price is the y position of the selected candle, or 0 when no k-line point was
     * matched; a non-null point is cast to KlineCandle.
     */
    private void bindDealData(KlinePoint shortData, KlinePoint kLinePoint, int count, boolean isRound) {
        float dealPrice = 0;
        if (kLinePoint != null) {
            dealPrice = ((KlineCandle) kLinePoint).getPosition().y;
        }
        ConstraintLayout.LayoutParams nasdapkParams = (ConstraintLayout.LayoutParams) binding.dealMarkerContainer.getLayoutParams();
        // The opposite horizontal constraint is cleared each time, because a ConstraintLayout
        // child held to both parent edges is centred between them instead of sitting at one side.
        if (isRound) {
            nasdapkParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            nasdapkParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        } else {
            nasdapkParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            nasdapkParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        }
        binding.dealMarkerContainer.setLayoutParams(nasdapkParams);
        binding.dealMarkerView.setVisibility(VISIBLE);
        binding.dealMarkerView.updateData(symbol, dealPrice, shortData, count);
    }

    /**
     * Places the hold marker the same way as the deal marker, but passes a fixed price of 0 and
     * forwards isRound where the deal side forwards the point count.
     */
    private void bindHoldData(KlinePoint shortData, KlinePoint kLinePoint, boolean isRound) {
        ConstraintLayout.LayoutParams nasdapkParams = (ConstraintLayout.LayoutParams) binding.holdMarkerContainer.getLayoutParams();
        if (isRound) {
            nasdapkParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            nasdapkParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        } else {
            nasdapkParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            nasdapkParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        }
        binding.holdMarkerContainer.setLayoutParams(nasdapkParams);

        binding.holdMarkerView.setVisibility(VISIBLE);
        binding.holdMarkerView.updateData(symbol, 0.0F, shortData, isRound);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreates the legend dots from their color resource ids after a configuration change.
        initCompoundDrawables();
    }

    /**
     * Loading is driven through requestData, so these base hooks do nothing here.
     */
    @Override
    public void loadData(String symbol) {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Only the deal chart reloads its first screen; the hold chart is not refreshed here.
     */
    public void refreshViewPagerSelect() {
        binding.dealChartView.refreshFirstScreenData();
    }

    public void requestData(String symbol) {
        // A null or empty symbol returns early, leaving the previous symbol and all displayed data
        // in place.
        if (TextUtils.isEmpty(symbol)) return;
        // The symbol must be stored before initTitles and the chart setup, since both read it to
        // decide between US and HK layouts.
        this.symbol = symbol;
        initTitles();
        // The chart reports a selected point to its listener, which repositions the marker; when
        // there is no data, the marker is hidden.
        binding.dealChartView.setData(this.symbol, LbShortSellView.DataType.SHORT_DEAL, new LbShortSellView.OnChartListener() {
            @Override
            public void onNoData() {
                binding.dealMarkerView.setVisibility(GONE);
            }

            @Override
            public void onSelected(KlinePoint shortData, @Nullable KlinePoint kLinePoint, int count, boolean isRound) {
                bindDealData(shortData, kLinePoint, count, isRound);
            }
        });

        binding.holdChartView.setData(this.symbol, LbShortSellView.DataType.SHORT_HOLD, new LbShortSellView.OnChartListener() {
            @Override
            public void onNoData() {
                binding.holdMarkerView.setVisibility(GONE);
            }

            @Override
            public void onSelected(KlinePoint shortData, @Nullable KlinePoint kLinePoint, int count, boolean isRound) {
                bindHoldData(shortData, kLinePoint, isRound);
            }
        });
        // Requests page "0" with size "5", matching the five-row cap applied in bindDealList and
        // bindHoldList; the context must also be a LifecycleOwner.
        viewModel.requestDealList(symbol, "0", "5", false, (LifecycleOwner) getContext());
        viewModel.requestHoldList(symbol, "0", "5", false, (LifecycleOwner) getContext());
    }

    /*判断美股、港股展示不同内容*/
    private void updateUsShortVisibility() {
        // Symbols that are neither HK nor US leave the US legend's visibility unchanged.
        if (QuoteUtils.isHkStock(symbol)) {//港股
            binding.usLegend.setVisibility(GONE);
        } else if (QuoteUtils.isUsStock(symbol)) {
            binding.usLegend.setVisibility(VISIBLE);
        }
    }

    /*打开做空web*/
    private void openShortSellPage() {
        // Picks the web page key by market; for symbols of any other market, the click does
        // nothing.
        if (QuoteUtils.isHkStock(symbol)) {//港股
            ServiceRouter.instance.webPage(ConfigManager2.getInstance().getH5Url("hkshortsell"), LBJsApi.class).navigation();
        } else if (QuoteUtils.isUsStock(symbol)) {
            ServiceRouter.instance.webPage(ConfigManager2.getInstance().getH5Url("us-short-sell"), LBJsApi.class).navigation();
        }
    }

    /*初始化标题方法*/
    private void initTitles() {
        // The list column titles depend on whether the symbol is a US stock.
        binding.dealListView.initTitle(LbShortSellView.DataType.SHORT_DEAL, QuoteUtils.isUsStock(symbol));
        binding.holdListView.initTitle(LbShortSellView.DataType.SHORT_HOLD, QuoteUtils.isUsStock(symbol));
        if (QuoteUtils.isHkStock(symbol)) {
            //港股
            binding.usLegend.setVisibility(GONE);
        } else if (QuoteUtils.isUsStock(symbol)) {
            //美股
            binding.usLegend.setVisibility(VISIBLE);
        }

        // For US symbols, the NYSE legend stays as it is and is later set by updateUsMarketTip;
        // for all other symbols, it is hidden here.
        if (QuoteUtils.isUsStock(symbol)) {
            binding.dealVolumeLegend.setText(R.string.market_stock_nasdap_short_data_num);
            binding.holdPriceLegend.setText(R.string.market_stock_short_data_lastdone);
        } else {
            //非美股
            binding.nyseLegend.setVisibility(GONE);
        }
    }

    private void clearPadding() {
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void beforeForShare() {
        super.beforeForShare();
        // Adds 12dp of side padding for the share image, then removes it 4000 ms later.
        // clearPadding zeroes all four sides, so any padding set earlier is lost as well.
        setPadding(DensityUtils.dp2px(getContext(), 12), 0, DensityUtils.dp2px(getContext(), 12), 0);
        postDelayed(() -> {
            clearPadding();
        }, 4000);
    }

    @Override
    public List<View> getShareHideViews() {
        List<View> views = new ArrayList<>();
        views.add(binding.dealMoreArrow);
        views.add(binding.holdMoreArrow);
        views.add(binding.dealHelpIcon);
        views.add(binding.holdHelpIcon);
        return views;
    }

    @Override
    public void onClick(View v) {
        openShortSellPage();
    }

    private void onDealHeaderClick(View v) {
        // Index 0 opens the deal list and 1 opens the hold list; the header and title handlers of
        // each section do the same thing.
        ShortDataListActivity.startActivity(getContext(), symbol, 0);
        LbTrackerManager.trackClick("80000", 81);
    }


    private void onHoldHeaderClick(View v) {
        ShortDataListActivity.startActivity(getContext(), symbol, 1);
        LbTrackerManager.trackClick("80000", 82);
    }

    private void onDealTitleClick(View v) {
        ShortDataListActivity.startActivity(getContext(), symbol, 0);
        LbTrackerManager.trackClick("80000", 81);
    }

    private void onHoldTitleClick(View v) {
        ShortDataListActivity.startActivity(getContext(), symbol, 1);
        LbTrackerManager.trackClick("80000", 82);
    }

    private void bindDealList(List<ShortSellData> shortSellData) {
        // A null list is ignored, so the rows already shown stay.
        if (shortSellData == null) return;
        // Longer lists are cut to a five-row subList view. The "more" button is shown only when
        // five rows remain, so 3 rows hide it, while 8 rows are trimmed to 5 and show it.
        if (shortSellData.size() > 5) {  //切割
            shortSellData = shortSellData.subList(0, 5);
        }
        binding.dealListView.setData(shortSellData);
        binding.dealMoreButton.setVisibility(shortSellData.size() < 5 ? GONE : VISIBLE);
    }

    private void bindHoldList(List<ShortSellData> shortSellData) {
        // Same rules as bindDealList, applied to the hold list and its "more" button.
        if (shortSellData == null) {
            return;
        }
        if (shortSellData.size() > 5) {  //切割
            shortSellData = shortSellData.subList(0, 5);
        }
        binding.holdListView.setData(shortSellData);
        binding.holdMoreButton.setVisibility(shortSellData.size() < 5 ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no LifecycleOwner found, nothing is observed and the flag stays false, so a later
        // attach can try again.
        final LifecycleOwner lifecycleOwner = LifecycleUtils.findLifecycleOwner(this);
        if (lifecycleOwner != null && !observing) {
            // Each stream feeds one binder: the lists go to bindDealList and bindHoldList, and the
            // market types go to the tip updaters.
            viewModel.getDealList().observe(lifecycleOwner, shortSellData -> bindDealList(shortSellData));
            viewModel.getHoldList().observe(lifecycleOwner, shortSellData -> bindHoldList(shortSellData));
            viewModel.getDealMarketType().observe(lifecycleOwner, nasdapkType -> updateUsMarketTip(nasdapkType));
            viewModel.getHoldMarketType().observe(lifecycleOwner, nasdaqBgColor -> updateUsMarketText(nasdaqBgColor));
            observing = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeObservers removes every observer on these streams that is tied to this owner,
        // including any registered by other code under the same owner.
        final LifecycleOwner lifecycleOwner = LifecycleUtils.findLifecycleOwner(this);
        if (lifecycleOwner != null && observing) {
            viewModel.getDealList().removeObservers(lifecycleOwner);
            viewModel.getHoldList().removeObservers(lifecycleOwner);
            viewModel.getDealMarketType().removeObservers(lifecycleOwner);
            viewModel.getHoldMarketType().removeObservers(lifecycleOwner);
            observing = false;
        }
    }

    public void share() {
        // Delegates to the base class card-sharing routine.
        shareCard();
    }

    @Override
    public void unbindWs() {
        // After the base teardown, both chart views are destroyed, hold chart first.
        super.unbindWs();
        binding.holdChartView.onDestory();
        binding.dealChartView.onDestory();
    }
}
