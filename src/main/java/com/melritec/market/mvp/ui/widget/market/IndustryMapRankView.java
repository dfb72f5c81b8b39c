/*
 * Draws an industry rank row: title, day-change text, a count or rank line and a rank chart of the
 * industry's market-value indicator. setData stores the model, subscribes the change text through
 * refreshChgText and requests the indicator data through loadMarketData. When the data arrives,
 * onIndicatorLoaded fills the chart using the model's rank and makes the chart area open the
 * industry rank screen. Both the change refresh and the indicator callback read industryModel, so
 * setData must run first. The tip setters open a tip dialog, cached per tip text.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.CommonChgTextView;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.re.ReIndustries;
import com.melritec.market.mvp.ui.activity.StockIndustryRankActivity;
import com.melritec.market.mvvm.entity.IndustryIndicatorList;
import com.melritec.market.mvvm.utils.SpanUtils;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;

import kotlin.Unit;

import skin.support.constraint.SkinCompatConstraintLayout;

public class IndustryMapRankView extends SkinCompatConstraintLayout {
    @BindView(R2.id.chart_item_view)
    MarketRankChartView chartItemView;
    @BindView(R2.id.chart_item_view_hot)
    View chartItemViewHot;
    @BindView(R2.id.tv_title)
    TextView tvTittle;
    @BindView(R2.id.tv_chg)
    CommonChgTextView tvChg;
    @BindView(R2.id.tv_num)
    TextView tvNum;
    @BindView(R2.id.iv_tips)
    ImageView ivTips;
    @BindView(R2.id.ll_tip)
    LinearLayout llTip;
    private ReIndustries.IndustryModel industryModel;
    private CommonDialog dialog;
    private String dialogTip;
    private ResultCallback resultCallback;
    /**
     * Obtained lazily from the hosting context on the first load and reused afterwards.
     */
    private StockDetailDataViewModel viewModel;

    public IndustryMapRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_industry_map_rank_view, this, true);
        ButterKnife.bind(this, this);
        // Overrides XML padding with 8dp at the bottom only; setTotalConceptRank later adds 12dp
        // on top.
        setPadding(0, 0, 0, DensityUtils.dp2px(8));
    }

    /**
     * Callback of the indicator load. A null or empty list leaves the chart and click listener as
     * they were. Otherwise the array is passed as a list together with the model's rank.
     */
    private Unit onIndicatorLoaded(String counterId, IndustryIndicatorList industryIndicatorList) {
        if (industryIndicatorList != null && industryIndicatorList.getList().length > 0) {
            chartItemView.setData(Arrays.asList(industryIndicatorList.getList()),industryModel.getRank());
            chartItemViewHot.setOnClickListener(v -> {
                onRankClick(counterId,v);
            });
        }
        return null;
    }

    @SensorsDataInstrumented
    private void onRankClick(String code,View view) {
        // Opens the rank screen for this counter with an empty second argument and the same
        // "market_value" key that loadMarketData requests.
        StockIndustryRankActivity.Companion.start(getContext(), code, "","market_value");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Forwards the rate (empty string when absent) and direction only when a stock was delivered
     * and a listener is set.
     */
    private void updateChgCallback(Stock stock, Double aDouble, Integer integer) {
        if (stock != null) {
            if (resultCallback != null) {
                resultCallback.onResult(aDouble == null ? "" : aDouble.toString(), integer);
            }
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // After the base skin pass, the chart re-applies its own skin so its colors follow theme
        // switches.
        chartItemView.applySkin();
    }

    /**
     * Requires the context to be a ViewModelStoreOwner, such as an activity; otherwise the cast
     * throws ClassCastException. Views under the same owner get the same view model instance from
     * ViewModelProvider.
     */
    public void loadMarketData(String counterId) {
        if (viewModel == null) {
            viewModel =
                    new ViewModelProvider((ViewModelStoreOwner) getContext()).get(StockDetailDataViewModel.class);
        }
        // The market is derived from the counter id and sent with the fixed market-value indicator
        // key.
        String market = QuoteUtils.getMarket(counterId);
        String rankIndicator = "market_value";
        viewModel.loadIndustryIndicator(counterId, market, rankIndicator, indicator -> onIndicatorLoaded(counterId, indicator));
    }

    /**
     * Precondition: setData has stored a model, since the counter id is read from industryModel.
     */
    public void refreshChgText() {
        tvChg.initStockData(industryModel.getCounter_id(), CommonChgTextView.RateType.RATE_TYPE_DAY, true, false,
                (stock, aDouble, integer) -> updateChgCallback(stock, aDouble, integer));
    }


    public void setData(ReIndustries.IndustryModel item) {
        if (item == null) {
            return;
        }
        // Stored before the change refresh and the indicator load, because both read it.
        industryModel = item;
        tvTittle.setText(item.getIndustry_name() == null ? "" : item.getIndustry_name());
        refreshChgText();
        loadMarketData(item.getCounter_id());
    }

    public void setResultCallback(ResultCallback back) {
        this.resultCallback = back;
    }

    public void setTextSize(int size) {
        tvTittle.setTextSize(size);
    }

    public void setTotal(int total) {
        tvNum.setText(getContext().getString(R.string.stock_count_in_industry, total));
    }

    public void setTotalRank(String rank) {
        // Appends the rank after a space to the localized label and applies setBold through the
        // span builder.
        tvNum.setText(new SpanUtils().append(getContext().getString(R.string.market_industry_rank_for_value)).append(" " + rank).setBold().create());
    }

    /**
     * Makes the tip icon visible; nothing here hides it again.
     */
    public void setTotalRankAll(String all, String tip) {
        ivTips.setVisibility(View.VISIBLE);
        tvNum.setText(all);
        llTip.setOnClickListener(v -> {
            onOverviewTipClick(tip, v);
        });
    }

    @SensorsDataInstrumented
    private void onOverviewTipClick(String tip, View view) {
        TrackUtils.trackClick("overview-top", "industry-info", industryModel == null ? "" : industryModel.getCounter_id());
        showDialog(tip);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTotalConceptRank(String rank, String tip) {
        // Unlike the other setters, it also adds 12dp of top padding and keeps 8dp at the bottom.
        setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(8));
        ivTips.setVisibility(View.VISIBLE);
        tvNum.setText(rank);
        llTip.setOnClickListener(v -> {
            onConceptTipClick(tip, v);
        });
    }

    @SensorsDataInstrumented
    private void onConceptTipClick(String tip, View v) {
        showDialog(tip);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置上涨、下跌家数
     */
    private void setRiseFallNum(TextView textView, int num, boolean redUp, boolean isUp) {
        // Any negative count, including -1, shows "--" and clears the icon.
        if (num <= -1) {
            textView.setText("--");
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setText(String.valueOf(num));
            textView.setCompoundDrawablesWithIntrinsicBounds(MarketUtils.INSTANCE.getRiseFallIcon(redUp, isUp), 0, 0, 0);
        }
    }

    private void showDialog(String tip) {
        // Rebuilds the dialog only when none exists or the tip text changed; otherwise the cached
        // one is shown again.
        if (dialog == null || !TextUtils.equals(dialogTip, tip)) {
            dialog = MarketUtils.INSTANCE.createTipDialog(getContext(), "", tip, R.color.text_color_2);
            dialogTip = tip;
        }
        if (dialog != null && getContext() != null) {
            dialog.show(getContext());
        }
    }

    public interface ResultCallback {
        void onResult(String rate, int direction);
    }
}
