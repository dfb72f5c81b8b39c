/*
 * Builds a holdings card with three market sections, Hong Kong, US and funds. Each section shows a
 * total market value and a tappable title that expands a list of its stocks. setData splits the
 * stock list by market. For each non-empty market it requests the account's asset details to sum
 * that market's value, and requests display names for its symbols, writing them into the stock
 * objects. Each section gets its own AnswerStockAssetsItemView, which the section's toggle method
 * adds to or removes from its container. onAttachedToWindow must run before setData, because
 * setData uses the fields it fills.
 */
package com.ralberio.pandalib.widgets.answer;

import ui.StringBinder;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.AssetsDetailsData;
import com.ralberio.pandalib.http.data.sse.MvList;
import com.ralberio.pandalib.http.data.sse.StockListResponse;
import com.ralberio.pandalib.http.data.sse.StockInfo;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;

import api.BondApi;
import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.LinkedList;
import java.util.List;

public class AnswerStockAssetsView extends FrameLayout {

    /**
     * Toggle state for each section. Each toggle method branches on its flag's current value and
     * then inverts it, so true means the next tap adds the list.
     */
    public boolean hkExpanded = true;
    public boolean usExpanded = true;
    public boolean fundExpanded = true;
    /**
     * These Hong Kong section views are looked up in onAttachedToWindow and stay null until then.
     */
    public TextView totalView;
    public View titleView;
    public ViewGroup itemContainer;
    public ImageView dropDownIcon;
    public TextView positionValueView;

    public AnswerStockAssetsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerStockAssetsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_jf_answer_stock_assets, this);
    }


    /**
     * Adds the item view and fills it on one tap, and removes it on the next. setData runs on
     * every expand, so each reopening builds a fresh adapter from the list and picks up names
     * written by the symbol lookup. toggleFundItems follows the same pattern with its own flag.
     */
    private void toggleUsItems(FrameLayout parent, ImageView view, AnswerStockAssetsItemView itemsView, List<StockListResponse.StockInfo> list, View v) {
        TransitionManager.beginDelayedTransition(parent);
        final boolean targetExpanded = usExpanded;

        view.animate().rotationBy(180f).start();
        if (targetExpanded) {
            parent.addView(itemsView);
            itemsView.setData(list);
        } else {
            parent.removeView(itemsView);
        }

        usExpanded = !targetExpanded;
    }

    /**
     * Same add/remove cycle as the US toggle, but for the Hong Kong section through the
     * itemContainer and dropDownIcon fields instead of parameters.
     */
    private void toggleHkItems(AnswerStockAssetsItemView itemsView, List<StockListResponse.StockInfo> list, View v) {
        TransitionManager.beginDelayedTransition(itemContainer);
        final boolean targetExpanded = hkExpanded;

        if (targetExpanded) {
            dropDownIcon.animate().rotationBy(180f).start();
            itemContainer.addView(itemsView);
            itemsView.setData(list);
        } else {
            dropDownIcon.animate().rotationBy(180f).start();
            itemContainer.removeView(itemsView);
        }

        hkExpanded = !targetExpanded;
    }

    private void toggleFundItems(FrameLayout parent, ImageView view, AnswerStockAssetsItemView itemsView, List<StockListResponse.StockInfo> list, View v) {
        TransitionManager.beginDelayedTransition(parent);
        final boolean targetExpanded = fundExpanded;

        view.animate().rotationBy(180f).start();
        if (targetExpanded) {
            parent.addView(itemsView);
            itemsView.setData(list);
        } else {
            parent.removeView(itemsView);
        }

        fundExpanded = !targetExpanded;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View bottomView = findViewById(R.id.jf_layout_answer_asset_bottom);

        titleView = findViewById(R.id.jf_ly_answer_stock_market_title);
        totalView = (TextView) findViewById(R.id.jf_tv_market_total);
        positionValueView = (TextView) findViewById(R.id.jf_tv_market_assets_position_value);
        itemContainer = (ViewGroup) findViewById(R.id.jf_layout_asset_item_contener);
        dropDownIcon = findViewById(R.id.jf_iv_icon_drop_down);

        // The bottom row opens the fortune account page through PageRouter, using the current
        // activity.
        bottomView.setOnClickListener(v -> PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/fortune/account"));

        StringBinder.bind("jf_string_hk_market", (TextView) findViewById(R.id.jf_tv_market_name));

        StringBinder.bind("jf_string_market_value", (TextView) findViewById(R.id.jf_tv_market_assets_position));

        StringBinder.bind("jf_string_us_market", (TextView) findViewById(R.id.jf_tv_market_name_us));

        // The same market-value string key is reused for the US position-value title.
        StringBinder.bind("jf_string_market_value", (TextView) findViewById(R.id.jf_tv_market_assets_position_value_title_us));

        StringBinder.bind("jf_string_jijin", (TextView) findViewById(R.id.jf_tv_market_name_fund));

        StringBinder.bind("jf_string_asset", (TextView) findViewById(R.id.jf_tv_market_name_bank));
    }

    /**
     * Stocks whose market is not "HK", "US" or "FUND" are left out of every section. A null list
     * is treated as empty, and then all three sections take their empty-branch layout.
     */
    public void setData(StockListResponse data) {
        List<StockListResponse.StockInfo> list = data.getStockList();
        if (list == null) {
            list = new LinkedList<>();
        }

        List<StockListResponse.StockInfo> hkStocks = new LinkedList<>();
        List<StockListResponse.StockInfo> usStocks = new LinkedList<>();
        List<StockListResponse.StockInfo> fundStocks = new LinkedList<>();


        String symbolName = "";
        String usName = "";
        String fundName = "";
        // getMarket() is called on every entry, so each entry needs a non-null market.
        for (StockListResponse.StockInfo info : list) {
            if (info.getMarket().equals("HK")) {
                hkStocks.add(info);
            } else if (info.getMarket().equals("US")) {
                usStocks.add(info);
            } else if (info.getMarket().equals("FUND")) {
                fundStocks.add(info);
            }
        }

        // 市值、金额计算 Start
        if (!hkStocks.isEmpty()) {
            dropDownIcon.setVisibility(VISIBLE);
            // Each non-empty market sends its own request for the same session's asset details and
            // sums only the entries for its own market. For example, HK entries with mv "100.5"
            // and "20.25" add up to 120.75, which is formatted into both the title total and the
            // position value.
            ApiClient.createService(BondApi.class)
                    .withSession(ApiClient.account.getAccountNo())
                    .enqueue(new ResultCallback<AssetsDetailsData>(){
                        @Override
                        public void onSuccess(AssetsDetailsData data) {
                            MvList[] mvLists = data.getMvList();
                            double sumMv = 0.0;
                            for(MvList mvList : mvLists) {
                                if (mvList.getMarket().equals("HK")) {
                                    sumMv += Double.parseDouble(mvList.getMv());
                                }
                            }
                            totalView.setText(AppUtils.formatTwoDecimals(sumMv));
                            positionValueView.setText(AppUtils.formatTwoDecimals(sumMv));
                        }
                    });


            // Created once per setData call and captured by the title's click listener, so
            // repeated taps add and remove this same instance.
            AnswerStockAssetsItemView itemsView = new AnswerStockAssetsItemView(getContext());

            titleView.setOnClickListener(v -> toggleHkItems(itemsView, hkStocks, v));

            // Joins the symbols with commas, then drops the trailing one: "700" and "9988" become
            // "700,9988," and then "700,9988". The list is non-empty here, so there is always a
            // comma to remove.
            for (StockListResponse.StockInfo stock : hkStocks) {
                symbolName = symbolName + stock.getSymbol() + ",";
            }
            symbolName = symbolName.substring(0, symbolName.length() - 1);
            String finalSymbolName = symbolName;
            ApiClient.createService(BondApi.class)
                    .withSymbols(finalSymbolName)
                    .enqueue(new ResultCallback<List<StockInfo>>() {
                        @Override
                        public void onSuccess(List<StockInfo> data) {
                            List<StockInfo> stockInfo = data;
                            // Results are matched to stocks by position, so the reply must keep
                            // the order of the symbols sent. Any index that throws, for example
                            // when the reply is shorter, is skipped, and that stock keeps its
                            // earlier name.
                            for (int i = 0; i < hkStocks.size(); i++) {
                                try {
                                    // Hong Kong stocks use the context-dependent display name,
                                    // while the US and fund sections below use getNameCn.
                                    hkStocks.get(i).setSymbolName(stockInfo.get(i).getDisplayName(getContext()));
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    });
        } else {
            // With no Hong Kong holdings, the total reads "0.00", the section's info block is
            // hidden, and no title listener is set.
            totalView.setText("0.00");
            findViewById(R.id.jf_ly_stock_assets_info_hk).setVisibility(GONE);
        }

        // The US views are looked up locally here rather than kept in fields like the Hong Kong
        // ones.
        TextView totalViewUs = (TextView) findViewById(R.id.jf_tv_market_total_us);
        TextView positionValueViewUs = (TextView) findViewById(R.id.jf_tv_market_assets_position_value_us);
        View usInfoView = findViewById(R.id.jf_ly_stock_assets_info_us);
        if (!usStocks.isEmpty()) {
            ApiClient.createService(BondApi.class)
                    .withSession(ApiClient.account.getAccountNo())
                    .enqueue(new ResultCallback<AssetsDetailsData>(){
                        @Override
                        public void onSuccess(AssetsDetailsData data) {
                            MvList[] mvLists = data.getMvList();
                            double sumMv = 0.0;
                            for(MvList mvList : mvLists) {
                                if (mvList.getMarket().equals("US")) {
                                    sumMv += Double.parseDouble(mvList.getMv());
                                }
                            }
                            totalViewUs.setText(AppUtils.formatTwoDecimals(sumMv));
                            positionValueViewUs.setText(AppUtils.formatTwoDecimals(sumMv));
                        }
                    });

            View titleViewUs = findViewById(R.id.jf_ly_answer_stock_market_title_us);
            ImageView dropDownIconUs = findViewById(R.id.jf_iv_icon_drop_down_us);
            // The arrow is shown only when there are stocks to expand.
            dropDownIconUs.setVisibility(VISIBLE);
            FrameLayout itemContainerUs = (FrameLayout) findViewById(R.id.jf_layout_asset_item_contener_us);

            AnswerStockAssetsItemView itemsViewUs = new AnswerStockAssetsItemView(getContext());

            titleViewUs.setOnClickListener(v -> toggleUsItems(itemContainerUs, dropDownIconUs, itemsViewUs, usStocks, v));

            for (StockListResponse.StockInfo stock : usStocks) {
                usName = usName + stock.getSymbol() + ",";
            }
            usName = usName.substring(0, usName.length() - 1);
            ApiClient.createService(BondApi.class)
                    .withSymbols(usName)
                    .enqueue(new ResultCallback<List<StockInfo>>() {
                        @Override
                        public void onSuccess(List<StockInfo> data) {
                            List<StockInfo> stockInfo = data;
                            for (int i = 0; i < usStocks.size(); i++) {
                                try {
                                    usStocks.get(i).setSymbolName(stockInfo.get(i).getNameCn());
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    });
        } else {
            totalViewUs.setText("0.00");
            usInfoView.setVisibility(GONE);
        }

        TextView totalViewFund = (TextView) findViewById(R.id.jf_tv_market_total_fund);
        // With no funds, both this block and a separate divider view are hidden.
        View dividerView=findViewById(R.id.jf_layout_answer_asset_market3);
        if (!fundStocks.isEmpty()) {
            ApiClient.createService(BondApi.class)
                    .withSession(ApiClient.account.getAccountNo())
                    .enqueue(new ResultCallback<AssetsDetailsData>(){
                        @Override
                        public void onSuccess(AssetsDetailsData data) {
                            MvList[] mvLists = data.getMvList();
                            double sumMv = 0.0;
                            for(MvList mvList : mvLists) {
                                if (mvList.getMarket().equals("FUND")) {
                                    sumMv += Double.parseDouble(mvList.getMv());
                                }
                            }
                            // The fund total fills only the title total; the fund section has no
                            // separate position-value view here.
                            totalViewFund.setText(AppUtils.formatTwoDecimals(sumMv));
                        }
                    });

            View titleViewFund = findViewById(R.id.jf_ly_answer_stock_market_title_fund);
            ImageView dropDownIconFund = findViewById(R.id.jf_iv_icon_drop_down_fund);
            dropDownIconFund.setVisibility(VISIBLE);
            FrameLayout itemContainerFund = (FrameLayout) findViewById(R.id.jf_layout_asset_item_contener_fund);

            AnswerStockAssetsItemView itemsViewFund = new AnswerStockAssetsItemView(getContext());

            titleViewFund.setOnClickListener(v -> toggleFundItems(itemContainerFund, dropDownIconFund, itemsViewFund, fundStocks, v));

            for (StockListResponse.StockInfo stock : fundStocks) {
                fundName = fundName + stock.getSymbol() + ",";
            }
            fundName = fundName.substring(0, fundName.length() - 1);
            ApiClient.createService(BondApi.class)
                    .withSymbols(fundName)
                    .enqueue(new ResultCallback<List<StockInfo>>() {
                        @Override
                        public void onSuccess(List<StockInfo> data) {
                            List<StockInfo> stockInfo = data;
                            for (int i = 0; i < fundStocks.size(); i++) {
                                try {
                                    fundStocks.get(i).setSymbolName(stockInfo.get(i).getNameCn());
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    });
        } else {
            totalViewFund.setText("0.00");
            dividerView.setVisibility(GONE);
            findViewById(R.id.jf_view_divider_fund).setVisibility(GONE);
        }
    }
}
