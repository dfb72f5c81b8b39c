/*
 * Shows how a stock's revenue splits by business line or by region, either for the latest report
 * or across up to five or ten historical entries. setCounterId starts two requests together, one
 * for the latest split and one for the history. Each response stores its data and calls
 * refreshChart, which draws from whatever has arrived. refreshChart picks the chart from
 * selectedTimeIndex and the data from financialType, which the segment switch toggles. Empty data
 * brings up the empty view and hides the time chooser.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.StockBusiness;
import com.melritec.market.mvp.model.entity.StockMainBusinesses;
import com.melritec.market.mvp.model.entity.StockMainBusinessesOuterModel;
import com.melritec.market.mvp.ui.widget.market.AreaRevenueView;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseView;
import com.melritec.market.mvp.ui.widget.market.IndustryRevenueView;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.RevenueDataHelper;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import appcontext.AppContextHolder;

import callback.RequestCallback2;

public class StockDetailRevenueView extends BaseStockDetailConstraintView implements SkinCompatSupportable {

    /**
     * The order matches the two menu entries given to siGroup, so a segment position indexes this
     * array; the chosen string is also passed to AreaRevenueView.
     */
    public static final String[] FINANCIAL_TYPES = new String[]{"business", "regionals"};
    @BindView(R.id.titleBarView)
    CommonStockTitleBarView titleBarView;
    @BindView(R.id.siGroup)
    SwitchIndicator siGroup;
    @BindView(R.id.ftChoseView)
    FinancialTimeChoseView ftChoseView;
    @BindView(R.id.industryRevenueView)
    IndustryRevenueView industryRevenueView;
    @BindView(R.id.areaRevenueView)
    AreaRevenueView areaRevenueView;
    @BindView(R.id.emptyView)
    DataEmptyView emptyView;

    private String financialType = FINANCIAL_TYPES[0];
    /**
     * Position in the time chooser: 0 is the latest report, 1 is five entries and 2 is ten, in the
     * order initTimeChoseView lists them.
     */
    private int selectedTimeIndex = 0;
    /**
     * Last position picked in siGroup, used to drop repeated picks of the same segment.
     */
    private int segmentIndex = 0;
    /**
     * Shown in the title; set by whichever of the two responses stores it last.
     */
    private String currency = "";

    private StockMainBusinesses mainBusinesses;
    /**
     * The first five and first ten entries of the history, normalized and aligned by dataHelper;
     * null until a non-empty history arrives.
     */
    private List<StockMainBusinesses> fiveYearBusinesses;
    private List<StockMainBusinesses> tenYearBusinesses;
    /**
     * Rebuilt on each skin change and supplies the chart colours.
     */
    private RevenueDataHelper dataHelper;


    public StockDetailRevenueView(Context context) {
        this(context, null);

    }

    public StockDetailRevenueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_main_bussiness_new, this, true);
        unbinder = ButterKnife.bind(this, this);
        // The menu order must match FINANCIAL_TYPES; index 0 starts checked, matching the default
        // financialType.
        siGroup.initMenu(new String[]{AppContextHolder.getContext().getString(R.string.market_business),
                AppContextHolder.getContext().getString(R.string.market_regionals)});
        siGroup.setCheckIndex(0);
        siGroup.setItemCheckListener(this::onSegmentChanged);
        this.setPadding(0, 0, 0, DensityUtils.dp2px(14.0F));
        initBg();
        titleBarView.init(getResources().getString(R.string.market_main_business), true,
                false, false, new CommonStockTitleBarView.TitleBarClickListener() {
                    @Override
                    public void onShareClick() {
                        shareCard();
                    }

                    @Override
                    public void onMoreClick() {

                    }

                    @Override
                    public void onTipsClick() {

                    }
                });
    }

    private void initBg() {
        // A new helper picks up the current skin's border colour, and later draws read their
        // colours from it.
        dataHelper = new RevenueDataHelper(SkinCompatResources.getColor(getContext(), R.color.tag_border_color));
        MarketUtils.instance.applyCardStyle(this);
    }


    /**
     * Does nothing for an empty id. Both outcomes show the card and redraw; after a failure the
     * redraw uses whatever history was already stored.
     */
    private void loadHistoricalBusinesses(String counterId) {
        if (StringUtils.isEmpty(counterId)) return;
        ApiRequestHelper.request(MarketApi3.INSTANCE.getHistoricalBusinesses(counterId).bindLifecycle(getLifecycleOwner()),
                new RequestCallback2<StockMainBusinessesOuterModel>() {
                    @Override
                    public void onReqSuccess(boolean fromCache, StockMainBusinessesOuterModel result) {
                        showRevenueView();
                        handleBusinesses(result.getHistorical());
                        // When selectedTimeIndex is 0, setHistryData draws the ten-entry list, and
                        // refreshChart then draws the latest report.
                        setHistryData(false);
                        refreshChart();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String error) {
                        showRevenueView();
                        setHistryData(false);
                        refreshChart();
                    }
                }
        );
    }

    /**
     * Stores the latest split and its currency, then redraws. On failure mainBusinesses keeps its
     * old value, so the latest-report chart shows an empty state if nothing was stored before.
     */
    private void loadMainBusinesses(String counterId) {
        if (StringUtils.isEmpty(counterId)) return;
        ApiRequestHelper.request(MarketApi3.INSTANCE.getMainBusinesses(counterId).bindLifecycle(getLifecycleOwner()),
                new RequestCallback2<StockMainBusinesses>() {
                    @Override
                    public void onReqSuccess(boolean fromCache, StockMainBusinesses result) {
                        showRevenueView();
                        mainBusinesses = result;
                        currency = mainBusinesses.getCurrency();
                        refreshChart();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String error) {
                        showRevenueView();
                        refreshChart();
                    }
                }
        );
    }

    /**
     * Example: with 12 entries the five list holds entries 0 to 4 and the ten list entries 0 to 9;
     * with 3 entries both start as the same 3 entries. The currency comes from the first entry,
     * and an empty list leaves the stored lists unchanged.
     */
    private void handleBusinesses(List<StockMainBusinesses> list) {
        if (CollectionUtils.isEmpty(list)) return;
        currency = list.get(0).getCurrency();
        if (list.size() > 5) {
            fiveYearBusinesses = list.subList(0, 5);
        } else {
            fiveYearBusinesses = list;
        }

        if (list.size() > 10) {
            tenYearBusinesses = list.subList(0, 10);
        } else {
            tenYearBusinesses = list;
        }
        fiveYearBusinesses = dataHelper.normalize(fiveYearBusinesses);
        dataHelper.alignYears(fiveYearBusinesses, 5);

        tenYearBusinesses = dataHelper.normalize(tenYearBusinesses);
        dataHelper.alignYears(tenYearBusinesses, 10);
    }


    /**
     * The entries are listed as latest, five and ten with ids 0 to 2, and position 0 is
     * preselected; picks go to onTimeChosen.
     */
    private void initTimeChoseView() {
        List<PopupListItemBean> timeData = new ArrayList<>();
        timeData.add(new PopupListItemBean(AppContextHolder.getContext().getString(R.string.market_revenue_new),
                0, false));
        timeData.add(new PopupListItemBean(String.format(AppContextHolder.getContext().getString(R.string.market_revenue_years),
                "5"), 1, false));
        timeData.add(new PopupListItemBean(String.format(AppContextHolder.getContext().getString(R.string.market_revenue_years),
                "10"), 2, false));
        ftChoseView.setData(timeData, 0);
        ftChoseView.setFinancialTimeChoseInterface(this::onTimeChosen);
    }

    /**
     * Switches which chart is visible before drawing into it.
     */
    private void onTimeChosen(int selectedPosition) {
        selectedTimeIndex = selectedPosition;
        updateChartVisibility();
        refreshChart();
    }

    private void onSegmentChanged(int selectedPosition) {
        // A repeat pick of the current segment is ignored.
        if (segmentIndex == selectedPosition) return;
        segmentIndex = selectedPosition;
        setSegmentChecked(segmentIndex);
    }


    /**
     * Uses the five-entry list only when selectedTimeIndex is 1 and the ten-entry list otherwise.
     * Only the last entry is checked: with five entries, entry 4 must have business items (or
     * regional items, by financialType), or else the empty tip shows and nothing is drawn.
     * showAnim is true from refreshChart and false after a fresh history load.
     */
    private void setHistryData(boolean showAnim) {
        List<StockMainBusinesses> dataSource;
        int emptyTip = FINANCIAL_TYPES[0].equals(financialType) ? R.string.market_no_business_data : R.string.market_no_regionals_data;
        dataSource = (selectedTimeIndex == 1) ?
                fiveYearBusinesses
                : tenYearBusinesses;
        int size = 0;
        if (dataSource != null){
            size = dataSource.size();
        }
        if (CollectionUtils.isEmpty(dataSource) ||
                CollectionUtils.isEmpty(FINANCIAL_TYPES[0].equals(financialType) ? dataSource.get(size - 1).getBusiness() : dataSource.get(size - 1).getRegionals())) {
            showEmptyState(emptyTip);
            return;
        }
        emptyView.setVisibility(GONE);
        ftChoseView.setVisibility(VISIBLE);
        titleBarView.recoverForEmpty();
        areaRevenueView.setData(dataSource, financialType, selectedTimeIndex,
                showAnim, dataHelper.getColors());
        updateTitleDesc();
    }

    private void setSegmentChecked(int position) {
        // Ignores a position that already matches financialType; otherwise it records a click
        // labelled by segment, then redraws with the new type.
        if (FINANCIAL_TYPES[position].equals(financialType)) return;
        financialType = FINANCIAL_TYPES[position];
        if (FINANCIAL_TYPES[0].equals(financialType)) {
            //行业
            LbTrackerManager.trackClickWithLabel("80000", 22, "行业");
        } else {
            //地区
            LbTrackerManager.trackClickWithLabel("80000", 22, "地区");
        }
        updateChartVisibility();
        refreshChart();

    }

    /**
     * The description is the localized currency label, a colon and the stored currency string,
     * with a transparent drawable.
     */
    private void updateTitleDesc() {
        String desc = String.format("%s : %s", AppContextHolder.getContext().getString(R.string.market_currency),
                currency);
        titleBarView.setDesc(desc, DrawableUtils.createColorDrawable(R.color.transparent));
    }

    /**
     * Without a latest report, the business empty tip shows whichever segment is selected.
     * Otherwise business or regional items are picked by financialType and drawn only if there are
     * any.
     */
    private void showIndustryRevenue() {
        if (mainBusinesses == null) {
            industryRevenueView.setVisibility(GONE);
            showEmptyState(R.string.market_no_business_data);
            return;
        }

        List<StockBusiness> data;
        int emptyTip;
        if (FINANCIAL_TYPES[0].equals(financialType)) {
            data = mainBusinesses.getBusiness();
            emptyTip = R.string.market_no_business_data;
        } else {
            data = mainBusinesses.getRegionals();
            emptyTip = R.string.market_no_regionals_data;
        }

        if (CollectionUtils.isEmpty(data)) {
            showEmptyState(emptyTip);
            industryRevenueView.setVisibility(GONE);
            return;
        }
        emptyView.setVisibility(GONE);
        ftChoseView.setVisibility(VISIBLE);
        industryRevenueView.setVisibility(VISIBLE);
        titleBarView.recoverForEmpty();
        industryRevenueView.setData(mainBusinesses, data, dataHelper.getColors());
        updateTitleDesc();
    }


    /**
     * Index 0 shows only the latest-report chart; any other index shows only the history chart.
     */
    private void updateChartVisibility() {
        if (selectedTimeIndex == 0) {
            industryRevenueView.setVisibility(VISIBLE);
            areaRevenueView.setVisibility(GONE);
        } else {
            industryRevenueView.setVisibility(GONE);
            areaRevenueView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void setSensorModeName() {
        mSensorModeName = "营收构成";
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    @Override
    public List<View> getShareHideViews() {
        // Copies the title bar's button views into a new list.
        return new ArrayList<>(titleBarView.getNeedHideBtnViews());
    }

    @Override
    public void loadData(String counterId) {
        MarketUtils.INSTANCE.initEmptyView(emptyView);
        if (iStockDetailInterface == null) {
            return;
        }
        setCounterId(iStockDetailInterface.getCounterId());
        initTimeChoseView();
    }

    @Override
    public void refreshData() {
    }


    public void setCounterId(String counterId) {
        // The two requests run with no order between them, and each response redraws by itself.
        if (StringUtils.isEmpty(counterId)) return;
        loadHistoricalBusinesses(counterId);
        loadMainBusinesses(counterId);
    }

    private void refreshChart() {
        if (selectedTimeIndex == 0) {
            showIndustryRevenue();

        } else {
            setHistryData(true);
        }
    }

    private void showRevenueView() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the time chooser and the title bar's extras but leaves the chart views to the caller.
     */
    private void showEmptyState(int emptyTip) {
        emptyView.setVisibility(VISIBLE);
        ftChoseView.setVisibility(GONE);
        titleBarView.hideForEmpty();
    }
}
