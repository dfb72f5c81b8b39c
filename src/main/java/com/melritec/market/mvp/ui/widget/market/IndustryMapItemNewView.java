/*
 * Shows one industry row made of a title, a day-change text, a dashed stock chart, a count or rank
 * line and the numbers of rising and falling stocks. setData stores the model, starts the chart
 * and subscribes the change text, passing updateRiseFall as its callback. Each quote delivery then
 * forwards the rate to the optional ResultCallback and refreshes both counts. The model's counts
 * are preferred, and the quote's counts are used where the model holds -1. Exactly one of the
 * setTotal variants is expected to fill tvNum; the last call wins. The two tip variants also make
 * the tip row open a tip dialog, which is cached per tip text.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CommonChgTextView;
import com.melritec.common.uiLib.CommonStockKLineView;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.re.ReIndustries;
import com.melritec.market.mvvm.utils.SpanUtils;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.constraint.SkinCompatConstraintLayout;

public class IndustryMapItemNewView extends SkinCompatConstraintLayout {
    @BindView(R2.id.chart_item_view)
    CommonStockKLineView chartItemView;
    @BindView(R2.id.tv_title)
    TextView tvTittle;
    @BindView(R2.id.tv_chg)
    CommonChgTextView tvChg;
    @BindView(R2.id.tv_num)
    TextView tvNum;
    @BindView(R2.id.tv_up_num)
    TextView tvUpNum;
    @BindView(R2.id.tv_down_num)
    TextView tvDownNum;
    @BindView(R2.id.iv_tips)
    ImageView ivTips;
    @BindView(R2.id.ll_tip)
    LinearLayout llTip;
    /**
     * Resolved once through the service router; read on every quote update for the red-rise
     * preference that picks the arrow icons.
     */
    AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * Set by setData. The overview tip click reads it for the tracked counter id and sends an
     * empty id if setData has not run yet.
     */
    private ReIndustries.IndustryModel industryModel;
    /**
     * Cached tip dialog, paired with dialogTip, the text it was built from.
     */
    private CommonDialog dialog;
    private String dialogTip;
    /**
     * Optional listener; when it is null, quote updates only refresh the counts.
     */
    private ResultCallback resultCallback;

    public IndustryMapItemNewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true so the layout's views become children of this view
        // before ButterKnife binds them.
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_map_type_new, this, true);
        ButterKnife.bind(this, this);
        // Overrides any padding from XML attributes with 12dp above and below.
        setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12));
    }

    /**
     * Runs from the change text's callback. A null stock skips everything, so neither the
     * ResultCallback nor the counts change. Example: the model has rise 12 and fall -1, and the
     * quote has fall "30", so the row shows 12 and 30. If the quote's fall were empty, fall would
     * stay -1 and show "--".
     */
    private void updateRiseFall(ReIndustries.IndustryModel item, Stock stock, Double data, Integer integer) {
        int riseInt = item.getRise_num();
        int fallInt = item.getFall_num();
        if (stock != null) {
            if (resultCallback != null) {
                // A null rate is sent as an empty string; otherwise Double.toString, e.g. 1.5
                // becomes "1.5".
                resultCallback.onResult(data == null ? "" : data.toString(), integer);
            }
            // -1 means the model has no count, fall back to the quote
            if (riseInt == -1) {
                riseInt = StringUtils.isEmpty(stock.getRise()) ? -1 : NumberUtils2.parseInt(stock.getRise());
            }
            if (fallInt == -1) {
                fallInt = StringUtils.isEmpty(stock.getFall()) ? -1 : NumberUtils2.parseInt(stock.getFall());
            }
            setRiseFallNum(tvUpNum, riseInt, accountService.isRedRise(), true);
            setRiseFallNum(tvDownNum, fallInt, accountService.isRedRise(), false);
        }
    }

    /**
     * A null item is ignored and the previous content stays on screen.
     */
    public void setData(ReIndustries.IndustryModel item) {
        if (item == null) {
            return;
        }
        industryModel = item;
        tvTittle.setText(item.getIndustry_name() == null ? "" : item.getIndustry_name());
        // Dash pattern of 4px drawn and 6px skipped, starting at phase 0.
        chartItemView.initChart(item.getCounter_id(), new DashPathEffect(new float[]{4, 6}, 0));
        tvChg.initStockData(item.getCounter_id(), CommonChgTextView.RateType.RATE_TYPE_DAY, true, false,
                (stock, aDouble, integer) -> updateRiseFall(item, stock, aDouble, integer));
    }

    public void setResultCallback(ResultCallback back) {
        this.resultCallback = back;
    }

    public void setTextSize(int size) {
        tvTittle.setTextSize(size);
    }

    /**
     * The count, rank, overview and concept setters all write tvNum, so only the last one called
     * is visible.
     */
    public void setTotal(int total) {
        tvNum.setText(getContext().getString(R.string.stock_count_in_industry, total));
    }

    public void setTotalRank(String rank) {
        tvNum.setText(new SpanUtils().append(getContext().getString(R.string.market_industry_rank_for_value)).append(" " + rank).setBold().create());
    }

    /**
     * Makes the tip icon visible; nothing in this class hides it again.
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
        // Any negative value, including the -1 "no count" marker, shows "--". The icon is also
        // cleared so an old arrow does not remain.
        if (num <= -1) {
            textView.setText("--");
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            textView.setText(String.valueOf(num));
            textView.setCompoundDrawablesWithIntrinsicBounds(MarketUtils.INSTANCE.getRiseFallIcon(redUp, isUp), 0, 0, 0);
        }
    }

    private void showDialog(String tip) {
        // Created on first use and reused while the tip stays the same; a different tip creates
        // a new dialog.
        if (dialog == null || !TextUtils.equals(dialogTip, tip)) {
            dialog = MarketUtils.INSTANCE.createTipDialog(getContext(), "", tip, R.color.text_color_2);
            dialogTip = tip;
        }
        // Guards both the cached dialog and the context before showing.
        if (dialog != null && getContext() != null) {
            dialog.show(getContext());
        }
    }

    /**
     * Receives the rate as a string (empty when absent) and the integer supplied by the change
     * text view.
     */
    public interface ResultCallback {
        void onResult(String rate, int direction);
    }
}
