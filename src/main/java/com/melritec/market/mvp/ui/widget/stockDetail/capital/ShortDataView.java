/*
 * Shows a table of short-selling records as a skinnable vertical layout, with a header row of
 * column titles above a RecyclerView of rows, all inside a SmartRefreshLayout that can page in
 * more rows. The constructor reads a styleable attribute to pick the deal or hold type, which at
 * this point only picks the empty-list message. initTitle then sets the header texts and column
 * visibilities and passes the same type and compact flag to ShortDataAdapter, which applies
 * matching visibilities to every row. Call initTitle before setData so the header and the rows
 * agree. setData replaces the rows, and the convert helpers map UsShortSellData records into the
 * ShortSellData rows the adapter binds.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.capital;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ll.chart.compat.ChartFormatter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.ShortSellData;
import com.melritec.market.mvp.model.entity.UsShortSellData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class ShortDataView extends SkinCompatLinearLayout {
    boolean isUSAMarket = false;
    @BindView(R2.id.tv_date)
    AppCompatTextView tvDate;
    @BindView(R2.id.tv_proportion)
    AppCompatTextView tvProportion;
    @BindView(R2.id.tv_num)
    AppCompatTextView tvNum;
    @BindView(R2.id.tv_num_hold)
    AppCompatTextView tvNumHold;
    @BindView(R2.id.tv_money)
    AppCompatTextView tvMoney;
    @BindView(R2.id.tv_achievement_num)
    AppCompatTextView tvAchievementNum;
    @BindView(R2.id.tv_money_hold)
    AppCompatTextView tvMoneyHold;
    @BindView(R2.id.tv_achievement_num_hold)
    AppCompatTextView tvAchievementNumHold;
    @BindView(R2.id.tv_day_cover)
    AppCompatTextView tvDayCover;
    @BindView(R2.id.tv_daily_short_sell)
    AppCompatTextView tvDailyShortSell;
    @BindView(R2.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Set from the data_type attribute: 1 (also the default when the attribute is absent) gives
     * SHORT_DEAL, and any other value gives SHORT_HOLD.
     */
    LbShortSellView.DataType type;
    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;


    /**
     * Created before the constructor body runs, so initView can attach it. It starts as SHORT_DEAL
     * whatever the XML attribute says, and only initTitle changes its type and compact flag.
     */
    ShortDataAdapter mAdapter = new ShortDataAdapter(LbShortSellView.DataType.SHORT_DEAL, null);
    /**
     * Decides whether applyShortData and applyShortHoldData pass a list to appendData or to
     * initData.
     */
    private boolean appendMode;
    private callback.RequestCallback reqCallBack;
    private int selectedIndex = -1;
    private boolean pendingRequest = false;

    public ShortDataView(Context context) {
        this(context, null);
    }

    public ShortDataView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShortDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The value is read and the TypedArray recycled before anything else uses it, because a
        // recycled TypedArray must not be read again.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShortDataView, defStyleAttr, 0);
        final int data_type = typedArray.getInteger(R.styleable.ShortDataView_data_type, 1);
        typedArray.recycle();
        // The type must be set before initView, because initView reads it to choose the empty-view
        // text.
        type = data_type == 1 ? LbShortSellView.DataType.SHORT_DEAL : LbShortSellView.DataType.SHORT_HOLD;
        initView();
    }

    private void clear() {
        if (pendingRequest) {
            pendingRequest = false;
        }
    }

    private void appendData(List<ShortSellData> shortData) {

    }

    /**
     * Ends the footer's loading state after a load-more request completes, so the next scroll to
     * the bottom can trigger another load.
     */
    public void finishLoadMore() {
        smartRefreshLayout.finishLoadMore();

    }


    /**
     * Pull-to-refresh is turned off in both branches. When load-more is on, auto load-more fires
     * the listener as the list reaches its end. The listener is null-checked at the moment it
     * fires, so a null listener only disables the callback.
     */
    public void initSmartRefreshLayout(boolean enableLoadMore, LoadMoreListener loadMoreListener) {
        if (enableLoadMore) {
            smartRefreshLayout.setEnableOverScrollBounce(false);
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableAutoLoadMore(true);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
                if (loadMoreListener != null) {
                    loadMoreListener.loadMore();
                }
            });
        } else {
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * The adapter setters only store the values and do not rebind anything, so rows already on
     * screen keep their old columns until the next setData. The header visibility rules here
     * mirror those in ShortDataAdapter.convert and must change together. Worked counts: deal full
     * shows 5 columns (date, proportion, num, money, total), and deal compact drops money, leaving
     * 4. Hold full shows date, proportion, cost, not-liquidated num and money. Hold compact swaps
     * cost and money for days-to-cover and daily short volume, so it still shows 5.
     */
    public void initTitle(LbShortSellView.DataType dataType, boolean compact) {
        mAdapter.setCompact(compact);
        mAdapter.setType(dataType);
        String time = getResources().getString(R.string.market_stock_short_data_time);
        if (LbShortSellView.DataType.SHORT_DEAL == dataType) {
            tvDate.setText(time);
            tvProportion.setText(getResources().getString(R.string.market_stock_short_data_proportion));
            tvNum.setText(getResources().getString(R.string.market_stock_short_data_num));
            tvMoney.setText(getResources().getString(R.string.market_stock_short_data_money));
            tvAchievementNum.setText(getResources().getString(R.string.market_stock_short_data_achievement_num));

            tvMoneyHold.setVisibility(GONE);
            tvAchievementNumHold.setVisibility(GONE);
            if (compact) {
                tvMoney.setVisibility(GONE);
            } else {
                tvMoney.setVisibility(VISIBLE);
            }
            tvAchievementNum.setVisibility(VISIBLE);
            tvNumHold.setVisibility(GONE);
            tvNum.setVisibility(VISIBLE);

            tvDayCover.setVisibility(GONE);
            tvDailyShortSell.setVisibility(GONE);
        } else {
            tvDate.setText(time);
            tvProportion.setText(getResources().getString(R.string.market_stock_short_data_empty_proportion));
            tvNumHold.setText(getResources().getString(R.string.market_stock_short_data_empty_cost));
            if (compact) {
                tvNumHold.setVisibility(GONE);
                tvDayCover.setVisibility(VISIBLE);
                tvDailyShortSell.setVisibility(VISIBLE);
                tvAchievementNumHold.setVisibility(GONE);
            } else {
                tvNumHold.setVisibility(VISIBLE);
                tvDayCover.setVisibility(GONE);
                tvDailyShortSell.setVisibility(GONE);
                tvAchievementNumHold.setVisibility(VISIBLE);
            }
            tvMoneyHold.setText(getResources().getString(R.string.market_stock_short_data_not_liquidation_num));
            tvAchievementNumHold.setText(getResources().getString(R.string.market_stock_short_data_not_liquidation_money));
            // The not-liquidated amount column shows in both hold layouts, while the deal-only
            // columns below are hidden.
            tvMoneyHold.setVisibility(VISIBLE);
            tvMoney.setVisibility(GONE);

            tvAchievementNum.setVisibility(GONE);
            tvNum.setVisibility(GONE);
        }

    }

    /**
     * The timestamp comes from the last adapter item. "0" is returned only when the adapter
     * holds zero data rows.
     */
    public String getLastTimestamp() {
        if (mAdapter.getData().size() > 0) {
            return mAdapter.getItem(mAdapter.getData().size() - 1).getTimestamp();
        }
        return "0";
    }

    /**
     * Passing false stops the footer from firing further load-more calls. It can be turned back on
     * later.
     */
    public void setHasMoreData(boolean hasMoreData) {
        smartRefreshLayout.setEnableLoadMore(hasMoreData);
    }

    private void initData(List<ShortSellData> data) {

    }

    /**
     * The full notify makes every visible row rebind, so column visibility and the last-row
     * divider are worked out again after a type or compact change.
     */
    public void setData(List<ShortSellData> currentDataList) {
        mAdapter.replaceData(currentDataList);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // The layout is attached to this view (attachToRoot true), and ButterKnife can only bind
        // the annotated fields after this inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_market_short_data, this, true);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        // The recycler is passed as parent only for layout parameters. The empty view itself is
        // attached by setEmptyView, not here.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_short_data_view, recyclerview, false);
        TextView textView = emptyView.findViewById(R.id.tv_empty_content);
        textView.setText(type == LbShortSellView.DataType.SHORT_DEAL ? R.string.market_short_sell_no_data : R.string.market_short_position_no_data);
        mAdapter.setEmptyView(emptyView);
        recyclerview.setAdapter(mAdapter);
    }

    private void bindDateTypeAsync(String data, LbShortSellView.DataType clickType) {

    }

    private void bindDateType(String data, LbShortSellView.DataType clickType) {

    }

    /**
     * Converts hold records. Null entries are skipped, and a null list throws NullPointerException
     * at the loop. current_shares_short becomes the row amount and close becomes the cost. Days to
     * cover and average daily volume are copied because only hold rows show them, in compact mode.
     */
    private List<ShortSellData> convertHoldData(List<UsShortSellData> data) {
        List<ShortSellData> shortSellDataList = new ArrayList<>();

        for (UsShortSellData datum : data) {
            if (datum != null) {
                ShortSellData shortSellData = new ShortSellData();
                shortSellData.setTimestamp(datum.getTimestamp());
                shortSellData.setRate(datum.getRate());
                shortSellData.setAmount(datum.getCurrent_shares_short());
                shortSellData.setCost(datum.getClose());
                shortSellData.setTotal_amount(datum.getTotal_amount());
                shortSellData.setDays_to_cover(datum.getDays_to_cover());
                shortSellData.setAvg_daily_share_volume(datum.getAvg_daily_share_volume());
                shortSellDataList.add(shortSellData);
            }
        }

        return shortSellDataList;

    }

    /**
     * Converts deal records the same way, but nus_amount becomes the amount and the hold-only
     * fields are left unset.
     */
    private List<ShortSellData> convertDealData(List<UsShortSellData> data) {
        List<ShortSellData> shortSellDataList = new ArrayList<>();
        for (UsShortSellData datum : data) {
            if (datum != null) {
                ShortSellData shortSellData = new ShortSellData();
                shortSellData.setTimestamp(datum.getTimestamp());
                shortSellData.setRate(datum.getRate());
                shortSellData.setAmount(datum.getNus_amount());
                shortSellData.setCost(datum.getClose());
                shortSellData.setTotal_amount(datum.getTotal_amount());
                shortSellDataList.add(shortSellData);
            }
        }
        return shortSellDataList;
    }

    /**
     * Uses one item layout for both types and shows or hides its cells for each row, so one
     * adapter can switch between deal and hold through setType.
     */
    static class ShortDataAdapter extends BaseQuickAdapter<ShortSellData, BaseViewHolder> {

        LbShortSellView.DataType type;
        private boolean compact;

        public ShortDataAdapter(LbShortSellView.DataType type, List<ShortSellData> data) {
            super(R.layout.market_item_short_data, data);
            this.type = type;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ShortSellData item) {
            AppCompatTextView tvDate = helper.getView(R.id.tv_date);
            AppCompatTextView tvProportion = helper.getView(R.id.tv_proportion);
            AppCompatTextView tvNum = helper.getView(R.id.tv_num);
            AppCompatTextView tvMoney = helper.getView(R.id.tv_money);
            AppCompatTextView tvAchievementNum = helper.getView(R.id.tv_achievement_num);
            View vLine = helper.getView(R.id.v_line);
            AppCompatTextView tvMoneyHold = helper.getView(R.id.tv_money_hold);
            AppCompatTextView tvAchievementNumHold = helper.getView(R.id.tv_achievement_num_hold);
            AppCompatTextView tvNumHold = helper.getView(R.id.tv_num_hold);
            AppCompatTextView tvDayCover = helper.getView(R.id.tv_day_cover);
            AppCompatTextView tvDailyShortSell = helper.getView(R.id.tv_daily_short_sell);
            if (LbShortSellView.DataType.SHORT_DEAL == type) {
                tvMoneyHold.setVisibility(GONE);
                tvAchievementNumHold.setVisibility(GONE);
                if (compact) {
                    tvMoney.setVisibility(GONE);
                } else {
                    tvMoney.setVisibility(VISIBLE);
                }
                tvAchievementNum.setVisibility(VISIBLE);
                tvNumHold.setVisibility(GONE);
                tvNum.setVisibility(VISIBLE);
                tvDayCover.setVisibility(GONE);
                tvDailyShortSell.setVisibility(GONE);
            } else {
                if (compact) {
                    tvNumHold.setVisibility(GONE);
                    tvAchievementNumHold.setVisibility(GONE);
                    tvDayCover.setVisibility(VISIBLE);
                    tvDailyShortSell.setVisibility(VISIBLE);
                } else {
                    tvNumHold.setVisibility(VISIBLE);
                    tvAchievementNumHold.setVisibility(VISIBLE);
                    tvDayCover.setVisibility(GONE);
                    tvDailyShortSell.setVisibility(GONE);
                }
                tvMoneyHold.setVisibility(VISIBLE);
                tvMoney.setVisibility(GONE);

                tvAchievementNum.setVisibility(GONE);
                tvNum.setVisibility(GONE);
            }
            // A null item gets placeholders in the main cells rather than parsing missing values.
            if (item == null) {
                tvDate.setText("--");
                tvProportion.setText("--");
                tvNum.setText("--");
                tvNumHold.setText("--");
                tvMoney.setText("--");
                tvAchievementNum.setText("--");
                tvMoneyHold.setText("--");
                tvAchievementNumHold.setText("--");
            } else {
                // timestamp is in seconds
                tvDate.setText(DateUtils.formatDate(NumberUtils2.parseLong(item.getTimestamp()) * 1000L));
                tvProportion.setText(QuoteUtils.formatRate(NumberUtils2.parseDouble(item.getRate())));
                // Deal rows show amount, balance and total. Hold rows below use cost, amount,
                // balance, days to cover and average daily volume.
                if (LbShortSellView.DataType.SHORT_DEAL == type) {
                    tvNum.setText(formatAmount(NumberUtils2.parseDouble(item.getAmount())));
                    setAmountText(tvMoney, NumberUtils2.parseDouble(item.getBalance()), 2);
                    tvAchievementNum.setText(formatAmount(NumberUtils2.parseDouble(item.getTotal_amount())));
                } else {
                    // An empty cost shows the shared placeholder instead of a parsed number. A
                    // present cost keeps 3 decimals when small, while the balance and volume cells
                    // keep 2.
                    if (StringUtils.isEmpty(item.getCost())) {
                        tvNumHold.setText(R.string.common_text_placeholder);
                    } else {
                        setAmountText(tvNumHold, NumberUtils2.parseDouble(item.getCost()), 3);
                    }
                    tvMoneyHold.setText(formatAmount(NumberUtils2.parseDouble(item.getAmount())));
                    setAmountText(tvAchievementNumHold, NumberUtils2.parseDouble(item.getBalance()), 2);
                    // Days to cover is shown as the raw string, with no number formatting.
                    tvDayCover.setText(item.getDays_to_cover());
                    setAmountText(tvDailyShortSell, NumberUtils2.parseDouble(item.getAvg_daily_share_volume()), 2);
                }

            }

            // Hides the divider under the last row only. indexOf looks the item up by equality in
            // the current data, so a change to the data list changes which row counts as last.
            if (getData().indexOf(item) == getData().size() - 1) {
                vLine.setVisibility(GONE);
            } else {
                vLine.setVisibility(VISIBLE);
            }
        }

        /**
         * Always uses the unit format, whatever the size, unlike setAmountText, which keeps small
         * values as plain decimals.
         */
        private String formatAmount(double money) {
            return ChartFormatter.formatUnit(money, true);
        }

        public boolean getCompact() {
            return compact;
        }

        public void setType(LbShortSellView.DataType type) {
            this.type = type;
        }

        public void setCompact(boolean compact) {
            this.compact = compact;
        }

        // values below the smallest unit are shown with fixed decimals, larger ones with a unit suffix
        private void setAmountText(TextView textView, double money, int decimal) {
            // The unit table follows the app language, so the threshold for switching to unit
            // format is that table's first size.
            double[] sizeList = LanguageUtils.isChinese() ? ChartFormatter.CHINESE_UNIT_SIZES : ChartFormatter.UNIT_SIZES;
            if (money < sizeList[0]) {
                TextViewUtils.setText(textView, NumberFormatUtils.getDecimalFormat(decimal).format(money));
            } else {
                TextViewUtils.setText(textView, ChartFormatter.formatUnit(money, true));
            }
        }
    }

    /**
     * Called from the SmartRefreshLayout load-more callback that initSmartRefreshLayout installs.
     */
    public interface LoadMoreListener {
        void loadMore();
    }

    public void setReqCallBack(callback.RequestCallback requestCallBack) {
        this.reqCallBack = requestCallBack;
    }

    /**
     * Removes all footers before adding one, so repeated calls never stack tail views.
     */
    private void refreshFooter() {
        if (null != mAdapter) {
            mAdapter.removeAllFooterView();
            mAdapter.addFooterView(createFooterView());
        }
    }

    /**
     * A null list is ignored, leaving the current rows in place. Otherwise appendMode picks
     * whether the list is added to or replaces the rows.
     */
    private void applyShortData(List<ShortSellData> data) {
        if (data == null) return;
        if (appendMode) {
            appendData(data);
            return;
        }
        initData(data);
    }

    private void applyShortHoldData(List<ShortSellData> data) {
        if (data == null) return;
        if (appendMode) {
            appendData(data);
            return;
        }
        initData(data);
    }

    private View createFooterView() {
        // Inflated with no parent, so the view stays detached until addFooterView attaches it.
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_tail, null);
        return footView;
    }
}
