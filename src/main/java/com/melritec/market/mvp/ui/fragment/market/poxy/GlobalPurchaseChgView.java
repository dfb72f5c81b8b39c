/*
 * An Epoxy model view that shows how the stocks of a market split by price change: a nine-bucket
 * bar chart, a rise/flat/fall summary in the board distribution view, and an update-time label.
 * Epoxy sets the empty, indexStaticsInfo and market props through the setters and then calls
 * loadData, which runs refreshData with all three current. refreshData hides the module for the
 * special watchlist tag or when empty; otherwise it titles the chart, sums the bucket counts for
 * the summary and posts a chart redraw. Detaching from the window cancels any pending request.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.AfterPropsSet;
import com.airbnb.epoxy.ModelProp;
import com.airbnb.epoxy.ModelView;
import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.android.mdmarket.export.util.DateTimeUtils;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.chart.graph.BarGraphChart;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.IndexStaticsInfo;
import com.melritec.market.mvp.model.entity.QuoteChangeConst;
import com.melritec.market.mvp.ui.widget.MarketBoardDistView;

import services.ServiceHolder;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
public class GlobalPurchaseChgView extends SkinCompatLinearLayout {

    /**
     * Set by the model prop; when true, refreshData hides the module and swaps the board
     * distribution content for a no-data label, whatever statistics are present.
     */
    private boolean empty;
    /**
     * Read only in onDetachedFromWindow, where a non-null request that is not yet canceled gets
     * canceled.
     */
    private NetworkRequest<IndexStaticsInfo> request;
    @Nullable
    private IndexStaticsInfo indexStaticsInfo = null;
    private String market;
    /**
     * Attached to barChart in the constructor; redrawChart pushes the statistics into it, so the
     * chart draws whatever data the proxy last received.
     */
    private final com.melritec.market.mvp.ui.widget.chart.GlobalChgDrawProxy chartProxy = new com.melritec.market.mvp.ui.widget.chart.GlobalChgDrawProxy();
    private final BarGraphChart barChart;
    private final RelativeLayout guideLayout;
    private final TextView guideInfo;
    private final TextView headerTail;
    private final MarketBoardDistView boardDistView;
    private MarketConfigureService configureService = (MarketConfigureService) ServiceHolder.INSTANCE.marketConfigureService().navigation().get();

    public GlobalPurchaseChgView(Context context) {
        this(context, null);
    }

    public GlobalPurchaseChgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true puts the layout's children straight under this vertical
        // layout, so every findViewById lookup below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.market_view_global_chg, this, true);
        barChart = findViewById(R.id.bar_chart);
        guideLayout = findViewById(R.id.rl_guide_info);
        headerTail = findViewById(R.id.tv_header_tail);
        boardDistView = findViewById(R.id.board_dist_view);
        barChart.setDrawProxy(chartProxy);
        guideInfo = findViewById(R.id.tv_guide_info);
        guideLayout.setBackground(DrawableUtils.INSTANCE.createShapeDrawable(R.color.segmented_controls_color_2, DensityUtils.dp2px(8), R.color.segmented_controls_color_2, 0));
    }

    /**
     * Returns true for every tag except the special-watchlist constant; a null tag also counts as
     * not special, because equals is called on the constant.
     */
    private boolean isNotSpecialWatchlist(String marketTag) {
        return !(QuoteChangeConst.Companion.getMARKET_SPECIAL_WACTHLIST().equals(marketTag));
    }

    private void redrawChart() {
        // With no statistics the proxy is left with its previous data.
        if (this.indexStaticsInfo != null) {
            chartProxy.setData(this.indexStaticsInfo);
        }
    }

    private void showNoData() {
        barChart.setVisibility(GONE);
        boardDistView.removeAllViews();
        TextView textView = new TextView(getContext());
        // The placeholder copies the chart's last measured height so the area keeps its size; if
        // the chart was never measured, this height is 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barChart.getMeasuredHeight());
        textView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_2));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.common_no_data);
        boardDistView.addView(textView, params);
    }

    private void refreshData(String market) {
        // A special-watchlist market hides the module before anything else is checked, even when
        // data is present.
        if(!isNotSpecialWatchlist(market)) {
            setVisibility(GONE);
            return;
        }
        if (empty) {
            setVisibility(GONE);
            showNoData();
            return;
        }
        setVisibility(VISIBLE);
        barChart.setVisibility(VISIBLE);
        // Nine bucket titles, mirrored around the flat 0% bucket with four change bands on each
        // side.
        barChart.initTitle(">7%", "5-7%", "3-5%", "0-3%", "0%", "0-3%", "3-5%", "5-7%", ">7%");
        // The titles are already set at this point, so the visible chart keeps empty buckets until
        // statistics arrive.
        if (indexStaticsInfo == null) {
            return;
        }
        // Example: rise buckets of 10, 5, 2 and 1 give rise = 18; fall is summed the same way, and
        // flatline is passed on as the flat count.
        int rise = indexStaticsInfo.getRise_less_than_three() + indexStaticsInfo.getRise_three_to_five() + indexStaticsInfo.getRise_five_to_seven() + indexStaticsInfo.getRise_more_than_seven();
        int equal = indexStaticsInfo.getFlatline();
        int fall = indexStaticsInfo.getFall_less_than_three() + indexStaticsInfo.getFall_three_to_five() + indexStaticsInfo.getFall_five_to_seven() + indexStaticsInfo.getFall_more_than_seven();
        boardDistView.setDistTag(rise, equal, fall);
        // Posted so the redraw runs on the UI thread after the pending layout pass, once the chart
        // has its size.
        barChart.post(this::redrawChart);
        // The timestamp is in seconds; the 1000L literal makes the multiply long, so milliseconds
        // don't overflow int. Markets with their own time zone are formatted in that zone as
        // "MM.dd HH:mm", the rest with DateUtils' default format.
        if (QuoteUtils.useMarketTimeZone(market)) {
            headerTail.setText(DateTimeUtils.getTimeZoneFormatTime(indexStaticsInfo.getTimestamp() * 1000L, market, "MM.dd HH:mm", false) + " " + getContext().getString(R.string.common_update));
        } else {
            headerTail.setText(DateUtils.formatTime(indexStaticsInfo.getTimestamp() * 1000L) + " " + getContext().getString(R.string.common_update));
        }
    }

    /**
     * Epoxy calls this after binding all props, so refreshData sees the current market, empty flag
     * and statistics together.
     */
    @AfterPropsSet
    public void loadData() {
        refreshData(market);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkRequest<IndexStaticsInfo> orderRequest = request;
        if (orderRequest != null && !orderRequest.isCanceled()) {
            request.cancel();
        }
    }

    @ModelProp(options = ModelProp.Option.IgnoreRequireHashCode)
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @ModelProp(options = ModelProp.Option.IgnoreRequireHashCode)
    public void setIndexStaticsInfo(@Nullable IndexStaticsInfo indexStaticsInfo) {
        this.indexStaticsInfo = indexStaticsInfo;
    }

    @Nullable
    @ModelProp(options = ModelProp.Option.IgnoreRequireHashCode)
    public void setMarket(String market) {
        this.market = market;
    }
}
