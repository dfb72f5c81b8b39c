/*
 * Shows a card with up to two recent dividend records for a security, fetched through a cached
 * network request, and tells an optional chart-data callback whether anything was found.
 * loadData(String) takes the counter id and stock name from the host interfaces and passes them to
 * the four-argument loadData. That method requests the dividend info, then either hides the whole
 * view or binds rows into llContentData. The counterId field set during loading is shared by the
 * title bar's more action and the footer row's click handler. The style value from the base class
 * decides the background treatment and whether a footer row is added.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.dialog.BottomTipDialog;
import com.melritec.common.utils.DisclaimerUtils;
import com.melritec.core.cache.ApiRequestHelper;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.data.CombineChartDataCenter;
import com.melritec.market.mvp.model.entity.DividendDetail;
import com.melritec.market.mvp.model.entity.DividendInfo;
import com.melritec.market.mvp.ui.activity.StockDividendListActivity;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailBackgrounds;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback2;

/**
 * 分红方案
 */
@SuppressLint("NonConstantResourceId")
public class StockDetailDividendETFItemView extends BaseStockDetailView {

    @BindView(R2.id.title_bar_view)
    CommonStockTitleBarView titleBarView;
    @BindView(R2.id.ll_contents)
    LinearLayout llContents;
    @BindView(R2.id.ll_content_data)
    LinearLayout llContentData;

    /**
     * Footer row that links to the full list. It is created on each bind when style is not 2, and
     * it is kept so that getShareHideViews can leave it out of shared images.
     */
    private View moreView;

    @BindView(R2.id.tv_empty_data)
    TextView tvEmptyData;

    /**
     * Counter id used by both more actions. While it is empty, those actions return without
     * opening anything.
     */
    private String counterId;

    public StockDetailDividendETFItemView(@NonNull Context context) {
        this(context, null);
    }

    public StockDetailDividendETFItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailDividendETFItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initBg() {
        // Style 2 removes the card background and uses fixed padding of 12dp on the sides and 16dp
        // top and bottom. Other styles get the shared card background and padding, plus a separate
        // content background on llContents.
        if (style == 2) {
            setBackground(null);
            int sideMargin = DensityUtils.dp2px(12);
            int topMargin = DensityUtils.dp2px(16);
            setPadding(sideMargin, topMargin, sideMargin, topMargin);
        } else {
            MarketUtils.INSTANCE.applyCardBackground(this);
            MarketUtils.INSTANCE.setCardPadding(this);
            // Guards against llContents not yet being bound when the background is applied.
            if (llContents != null) {
                llContents.setBackground(StockDetailBackgrounds.createContentBackground());
            }
        }
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up the views declared in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_stock_dividend_etf, this);
        ButterKnife.bind(this, this);
        // Share delegates to shareCard, and more opens the dividend list for the current
        // counterId. Tips shows a bottom dialog whose body is the disclaimer label, a colon and a
        // newline, and then the disclaimer for this section.
        titleBarView.init(getContext().getString(R.string.market_bonus_scheme), true, true, false, new CommonStockTitleBarView.TitleBarClickListener() {
            @Override
            public void onShareClick() {
                shareCard();
            }

            @Override
            public void onMoreClick() {
                if (TextUtils.isEmpty(counterId)) {
                    return;
                }
                StockDividendListActivity.start(getContext(), counterId);
            }

            @Override
            public void onTipsClick() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getContext().getString(R.string.common_disclaimer)).append(":\n");
                BottomTipDialog bottomTipDialog = new BottomTipDialog();
                bottomTipDialog.setTitleText(getContext().getString(R.string.market_bonus_scheme)).setContentText
                        (stringBuilder.append(DisclaimerUtils.getDisclaimer(R.string.market_bonus_scheme)).toString()).show(getContext());
            }
        });
    }

    /**
     * Click handler for the footer row. Unlike the title bar path, it also records a tracker
     * click, and it reports the Sensors view click on both the early return and the normal path.
     */
    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        if (TextUtils.isEmpty(counterId)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        StockDividendListActivity.start(getContext(), counterId);
        LbTrackerManager.trackClick("80000", 15);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    @Override
    public List<View> getShareHideViews() {
        List<View> hideViews = new ArrayList<>();
        hideViews.addAll(titleBarView.getNeedHideBtnViews());
        if (moreView != null) {
            hideViews.add(moreView);
        }
        return hideViews;
    }

    @Override
    public void loadData(String counterId) {
        // With no detail interface, no request is made. Only the background is applied, so the
        // card still matches the current style.
        if (iStockDetailInterface == null) {
            initBg();
            return;
        }
        // The stock name defaults to empty. The name and counterId are refreshed only when the
        // security info provider is present. The stored counterId field, not the argument, is what
        // gets passed on.
        String stockName = "";
        if (iBaseSecurityInfoProvide != null) {
            stockName = iBaseSecurityInfoProvide.getStockName();
            this.counterId = iStockDetailInterface.getCounterId();
        }
        loadData(this.counterId, stockName, false, null);
    }

    @Override
    public void setSensorModeName() {
        mSensorModeName = "分红方案";
    }

    @Override
    public void loadData(String counterId, String stockName, boolean isFullScreen, CombineChartDataCenter.ICombineChartData iCombineChartData) {
        initBg();
        // Requests dividend info with 3 as the second argument, tied to the view's lifecycle
        // owner. requestWithCache with 2 can deliver a result flagged by isFromCache, and this
        // callback treats cached and fresh results the same way.
        NetworkRequest request = MarketApi3.INSTANCE.getDividendInfo(counterId, 3).bindLifecycle(getLifecycleOwner());
        ApiRequestHelper.requestWithCache(2, request, new RequestCallback2<DividendInfo>() {
            @Override
            public void onReqSuccess(boolean isFromCache, DividendInfo dividendInfo) {
                if (dividendInfo != null) {
                    // The card is hidden only when both the dividend list and the yearly rate list
                    // are empty. With rates but no records, the card stays visible and
                    // bindDividendList hides just the rows area.
                    if (CollectionUtils.isEmpty(dividendInfo.list)
                            && CollectionUtils.isEmpty(dividendInfo.year_rate)) {
                        hideView();
                        dispatchChartData(iCombineChartData, true);
                    } else {
                        setVisibility(VISIBLE);
                        tvEmptyData.setVisibility(GONE);
                        bindDividendList(dividendInfo.list, dividendInfo.total);
                        dispatchChartData(iCombineChartData, false);
                    }
                } else {
                    hideView();
                    dispatchChartData(iCombineChartData, true);
                }
            }

            @Override
            public void onReqFailed(int code, String error) {
                // On failure the card is hidden and the chart callback gets onEmpty, the same
                // outcome as a null result.
                setVisibility(GONE);
                dispatchChartData(iCombineChartData, true);
            }
        });
        // The request is bound to the hosting activity only when the context is an
        // AppCompatActivity, and this happens after the request has been handed to
        // requestWithCache.
        if (getContext() instanceof AppCompatActivity) {
            request.bindActivity((AppCompatActivity) getContext());
        }
    }

    /**
     * Passes the outcome to the optional chart callback: onEmpty when there is no data, otherwise
     * onResult with null, because this view passes no chart payload.
     */
    private void dispatchChartData(CombineChartDataCenter.ICombineChartData iCombineChartData, boolean isEmpty) {
        if (iCombineChartData != null) {
            if (isEmpty) {
                iCombineChartData.onEmpty();
            } else {
                iCombineChartData.onResult(null);
            }
        }
    }

    private void hideView() {
        setVisibility(GONE);
    }

    /**
     * 显示分红方案列表
     */
    private void bindDividendList(List<DividendDetail> dividendDetailList, int total) {
        // A null or empty list hides only the rows container, so the title bar stays visible.
        if (CollectionUtils.isEmpty(dividendDetailList)) {
            llContents.setVisibility(GONE);
            return;
        }
        llContents.setVisibility(VISIBLE);
        List<DividendDetail> showList = new ArrayList<>();
        // Only the first two records are shown. For example, with five records, indexes 0 and 1
        // are rendered and the footer reports the server's total instead of the list size.
        if (dividendDetailList.size() > 2) {
            showList.addAll(dividendDetailList.subList(0, 2));
        } else {
            showList.addAll(dividendDetailList);
        }
        // Clearing first removes the previous rows and footer, so repeated loads do not stack
        // children.
        llContentData.removeAllViews();
        for (DividendDetail dividendDetail : showList) {
            View driverLayout = LayoutInflater.from(getContext()).inflate(R.layout.line_driver, null);
            View headerView = View.inflate(getContext(), R.layout.market_stock_dividend_list_item, null);
            TextView tvTitleAmount = headerView.findViewById(R.id.market_tv_title_amount);
            TextView tvExDate = headerView.findViewById(R.id.market_tv_ex_date);
            TextView tvPaymentDate = headerView.findViewById(R.id.market_tv_payment_date);
            // Newlines in the description are stripped before display.
            tvTitleAmount.setText(dividendDetail.desc.replaceAll("\n", ""));
            tvExDate.setText(dividendDetail.ex_date);
            tvPaymentDate.setText(dividendDetail.payment_date);
            driverLayout.setFocusable(false);
            headerView.setFocusable(false);
            // Each record is followed by a divider, so two records add four children before any
            // footer.
            llContentData.addView(headerView);
            llContentData.addView(driverLayout);
        }
        // Style 2 ends here without a footer row.
        if (style == 2) {
            return;
        }
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.market_stock_dividenditem_view, null);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llContentData.addView(moreView, layoutParams);
        TextView moreText = moreView.findViewById(R.id.tv_more);
        // The footer text fills market_num_record with total as a string. For example, a total of
        // 12 inserts "12" into that resource's text.
        String str = getResources().getString(R.string.market_num_record, String.valueOf(total));
        moreText.setText(str);
        moreView.setOnClickListener(this::onMoreClick);
    }

}
