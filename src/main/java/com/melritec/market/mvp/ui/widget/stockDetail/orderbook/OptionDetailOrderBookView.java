/*
 * Shows an option's best bid and best ask as two order books plus a bar comparing their top-level
 * volumes. Initial content comes from the option detail held by the host interface. refreshData
 * updates the bar, then fills both books through setData, which also stores the counter id each
 * book checks before accepting a push. Live depth pushes come through the QuoteSubscriber2
 * callbacks and are handed to the UI thread. When the counter id matches, they replace the top row
 * of each book and update the bar. The depth subscription for the host's counter id is opened in
 * onStart and bindWs and closed in onStop and unbindWs.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.widget.BuySellPercentView;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;

import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.DepthOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass.OptionDetailResponse;
import lb.quote.gateway.QuoteDepthOuterClass.QuoteDepth;

public class OptionDetailOrderBookView extends BaseStockDetailView implements QuoteSubscriber2<QuoteDepth> {

    private static final String TAG = "OptionDetailOrderBookView";

    @BindView(R2.id.buy_order_book)
    OptionOrderBookView buyOrderBook;
    @BindView(R2.id.sale_order_book)
    OptionOrderBookView saleOrderBook;
    @BindView(R2.id.tv_buy_percent)
    TextView tvBuyPercent;
    @BindView(R2.id.tv_sell_percent)
    TextView tvSellPercent;
    @BindView(R2.id.title_buy_order_book_tv)
    TextView titleBuyOrderBookTv;
    @BindView(R2.id.title_sell_order_book_tv)
    TextView titleSellOrderBookTv;

    @BindView(R2.id.view_buy_sell_percent)
    BuySellPercentView viewBuySellPercent;

    public OptionDetailOrderBookView(Context context) {
        super(context);
    }

    public OptionDetailOrderBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true places the layout's children inside this view, so
        // ButterKnife can bind the fields against this; the listeners below are wired only after
        // binding because the fields are null before it.
        LayoutInflater.from(context).inflate(R.layout.market_view_option_order_book, this, true);
        ButterKnife.bind(this, this);
        buyOrderBook.setOnPriceClickListener(this::onBuyPriceClick);
        saleOrderBook.setOnPriceClickListener(this::onSalePriceClick);
        viewBuySellPercent.setPercentChangeCallBack(this::setPercentText);
    }

    /**
     * Turns a null or empty list into a one-element list holding null, so a book still shows one
     * row; OptionOrderBookItemView draws a null item as placeholder text. A non-empty list is
     * returned unchanged.
     */
    private List<DepthOuterClass.Depth> withPlaceholderIfEmpty(List<DepthOuterClass.Depth> list) {
        if (CollectionUtils.isEmpty(list)) {
            list = new ArrayList<>();
            list.add(null);
        }
        return list;
    }

    private void onBuyPriceClick(String price) {
        // Both books forward a tapped price to the host with this view as the source.
        iStockDetailInterface.clickPrice(price, this);
    }

    private void onSalePriceClick(String price) {
        iStockDetailInterface.clickPrice(price, this);
    }

    /**
     * Called back by the percent bar with already formatted strings for the two labels.
     */
    private void setPercentText(String buyPercent, String salePercent) {
        tvBuyPercent.setText(buyPercent);
        tvSellPercent.setText(salePercent);
    }

    private void refreshOrderBookWithQuote(QuoteDepth data) {
        // A push is dropped in several cases: the host is not attached, either side has no levels,
        // or the first bid or first ask has zero volume. A push whose counter id differs from the
        // host's is also ignored, so a late push for a previous option cannot overwrite the
        // current one.
        if (iStockDetailInterface == null || data == null
                || data == null
                || data.getAskDepthsList() == null
                || data.getAskDepthsList().size() == 0
                || data.getBidDepthsList() == null
                || data.getBidDepthsList().size() == 0
                || data.getAskDepthsList().get(0).getVolume() == 0
                || data.getBidDepthsList().get(0).getVolume() == 0) {
            // do nothing
        } else if (!data.getCounterId().equals(iStockDetailInterface.getCounterId())) {
            //not current
        } else {
            // Each book keeps only the first level of the list it receives and decides for itself
            // whether that row flashes.
            buyOrderBook.refreshNewData(withPlaceholderIfEmpty(data.getBidDepthsList()), data.getCounterId());
            saleOrderBook.refreshNewData(withPlaceholderIfEmpty(data.getAskDepthsList()), data.getCounterId());
            updateBuySellPercent(data.getBidDepthsList(), data.getAskDepthsList());
        }
    }

    private void refreshOrderBookFromDetail() {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }
        OptionDetailResponse stockDetail = iStockDetailInterface.getOptionDetail();
        if (stockDetail != null) {
            // The result is handed to both books as the compare price; each row's price is colored
            // fall, flat or rise against it.
            String status = QuoteUtils.getComparePrice(iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getPreClose(),
                    iBaseSecurityInfoProvide.getLastDone(), iBaseSecurityInfoProvide.getPretradeLastDone(), iBaseSecurityInfoProvide.getPretradeClose());
            List<DepthOuterClass.Depth> depths = stockDetail.getBidDepthsList();
            for (int i = 0; i < depths.size(); i++) {
                DepthOuterClass.Depth depth = depths.get(i);
            }
            depths = stockDetail.getAskDepthsList();
            for (int i = 0; i < depths.size(); i++) {
                DepthOuterClass.Depth depth = depths.get(i);
            }
            // Bids go to the buy book with deal direction 1 and asks to the sale book with 2,
            // which picks their background colors and row press backgrounds.
            buyOrderBook.setData(
                    withPlaceholderIfEmpty(stockDetail.getBidDepthsList()),
                    1,
                    iStockDetailInterface.getCounterId(),
                    status);
            saleOrderBook.setData(
                    withPlaceholderIfEmpty(stockDetail.getAskDepthsList()),
                    2,
                    iStockDetailInterface.getCounterId(),
                    status);
            //刷新买卖颜色
            viewBuySellPercent.refreshBuySellColor(false);
        }
    }

    private void refreshBuySellPercentFromDetail() {
        if (iStockDetailInterface == null) {
            return;
        }
        OptionDetailResponse stockDetail = iStockDetailInterface.getOptionDetail();
        if (stockDetail != null) {
            updateBuySellPercent(stockDetail.getBidDepthsList(), stockDetail.getAskDepthsList());
        }
    }


    /**
     * Only the first level of each side counts. A null or empty list, or a null first element such
     * as the placeholder, counts as 0. Example: a top bid of 300 and a top ask of 100 pass (300,
     * 100) to the bar.
     */
    private void updateBuySellPercent(List<DepthOuterClass.Depth> bids, List<DepthOuterClass.Depth> asks) {
        long buy = 0;
        long sell = 0;
        if (!CollectionUtils.isEmpty(bids)) {
            DepthOuterClass.Depth buyLevel = bids.get(0);
            if (buyLevel != null) {
                buy = buyLevel.getVolume();
            }
        }
        if (!CollectionUtils.isEmpty(asks)) {
            DepthOuterClass.Depth sellLevel = asks.get(0);
            if (sellLevel != null) {
                sell = sellLevel.getVolume();
            }
        }

        viewBuySellPercent.setBuySellPercent(buy, sell);
    }


    @Override
    public Context getSubscriberContext() {
        return getContext();
    }

    @Override
    public boolean accept(int topic) {
        // only depth pushes are handled here
        return topic == 104;
    }

    /**
     * The refresh touches views, so it is posted to the UI thread rather than run on the thread
     * that delivered the push.
     */
    @Override
    public void onReceiveData(QuoteDepth netData) {
        ThreadUtils.runOnUiThread(() -> refreshOrderBookWithQuote(netData));
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void onUnSubscribe() {
    }

    @Override
    public List<View> getShareHideViews() {
        List<View> viewList = new ArrayList<>();
        viewList.add(this);
        return viewList;
    }

    @Override
    public void loadData(String counterId) {
        refreshData();
    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponse optionDetailResponse) {
        loadData(getCounterID());
    }

    @Override
    public void refreshData() {
        refreshBuySellPercentFromDetail();
        refreshOrderBookFromDetail();
    }

    @Override
    public void onStart() {
        super.onStart();
        // iStockDetailInterface is dereferenced without a null check here and in the three methods
        // below, so the host must be set before the lifecycle and socket callbacks run. Each
        // subscribe is matched by an unsubscribe under the same counter id.
        QuoteDataCenter.getInstance().subscribeDepth(iStockDetailInterface.getCounterId(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        QuoteDataCenter.getInstance().unsubscribeDepth(iStockDetailInterface.getCounterId(), this);
    }

    @Override
    public void unbindWs() {
        super.unbindWs();
        QuoteDataCenter.getInstance().unsubscribeDepth(iStockDetailInterface.getCounterId(), this);
    }

    @Override
    public void bindWs() {
        super.bindWs();
        QuoteDataCenter.getInstance().subscribeDepth(iStockDetailInterface.getCounterId(), this);
    }

    public OptionDetailOrderBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
