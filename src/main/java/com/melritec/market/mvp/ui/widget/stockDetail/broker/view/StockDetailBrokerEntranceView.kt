/*
 * Shows a stock's broker ranking card: a capsule menu picks a period, the index maps to a period
 * code, and loadBrokerTop requests the ranking for the current counterId. The success callback
 * rebuilds brokerList, recomputes buy and sell totals, net value and percentages, then refreshes
 * the adapter. selectedPeriodIndex is both the menu state and the check that drops responses for a
 * period no longer selected. requestData must run first so requests carry a stock id. Row clicks,
 * the entrance text and the tip icon lead to broker screens or a dialog.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import brokermodel.BrokerTopResponse
import brokermodel.BrokerTransactionItem
import butterknife.BindView
import butterknife.ButterKnife
import callback.RequestCallback2
import com.ll.chart.compat.ChartFormatter
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.CapsuleMenuView
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.broker.adapter.BrokerTopAdapter
import com.melritec.market.mvp.ui.widget.stockDetail.broker.util.BrokerDateFormatter
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.content.res.SkinCompatResources
import kotlin.math.abs
import kotlin.math.roundToInt

class StockDetailBrokerEntranceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    private val lifecycleOwner: LifecycleOwner? = null
) : BaseStockDetailView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "StockDetailBrokerEntranceViewTag"

        // 周期编码常量
        private const val PERIOD_1_CODE = "rct_1"
        private const val PERIOD_5_CODE = "rct_5"
        private const val PERIOD_20_CODE = "rct_20"
        private const val PERIOD_60_CODE = "rct_60"

        // 周期编码映射
        private val PERIOD_CODES = listOf(PERIOD_1_CODE, PERIOD_5_CODE, PERIOD_20_CODE, PERIOD_60_CODE)
        
        /**
         * 根据索引获取对应的周期编码
         * @param index 选中索引
         * @return 对应的周期编码
         */
        fun getPeriodCode(index: Int): String {
            // Maps a menu index to a code, e.g. 2 gives PERIOD_20_CODE; any index outside 0..3
            // gives an empty string, which loadBrokerTop treats as "send no request".
            return if (index in PERIOD_CODES.indices) {
                PERIOD_CODES[index]
            } else {
                ""
            }
        }
    }

    @BindView(R.id.tv_entrance)
    lateinit var mTvEntrance: TextView

    @BindView(R.id.long_period_rv)
    lateinit var mLongPeriodRv: RecyclerView

    @BindView(R.id.capsule_menu_view)
    lateinit var mCapsuleMenuView: CapsuleMenuView

    @BindView(R.id.bottom_total_vg)
    lateinit var mBotomTotalVg: LinearLayout

    @BindView(R.id.buy_total_num_tv)
    lateinit var mBuyTotalNumTv: TextView

    @BindView(R.id.sell_total_num_tv)
    lateinit var mSellTotalNumTv: TextView

    @BindView(R.id.buy_percentage_tv)
    lateinit var mBuyPercentageTv: TextView

    @BindView(R.id.sell_percentage_tv)
    lateinit var mSellPercentageTv: TextView

    @BindView(R.id.total_title_tv)
    lateinit var mTotalTitleTv: TextView

    @BindView(R.id.bottom_tip_iv)
    lateinit var mBottomTipIv: ImageView

    @BindView(R.id.bottom_tip_tv)
    lateinit var mBottomTipTv: TextView

    @BindView(R.id.top_vg)
    lateinit var mTopVg: LinearLayout

    @BindView(R.id.trade_value_tv)
    lateinit var mTradeValueTv: TextView

    @BindView(R.id.sell_date_tv)
    lateinit var mDeadlineDateTv: TextView

    @BindView(R.id.unit_tv)
    lateinit var mUnitTv: TextView

    /**
     * Holds at most 10 combined rows after a response; both total calculations read this list, so
     * the totals cover only the rows on display.
     */
    private val brokerList: MutableList<BrokerTransactionItem> = mutableListOf()

    /**
     * Stays null until requestData is called; the row click handlers and every request read this
     * field.
     */
    private var counterId: String? = null

    /**
     * Set by initTopList during init, so it is non-null once the constructor returns.
     */
    private var brokerTopAdapter: BrokerTopAdapter? = null

    // 记录选中的周期索引
    private var selectedPeriodIndex = 0

    /**
     * Inflation must come before ButterKnife.bind so the bound views exist, and bind must come
     * before initView, which reads the lateinit fields and would throw if they were unset.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.stock_detail_broker_entrance, this, true)
        ButterKnife.bind(this, this)
        mTvEntrance.setOnClickListener { onEntranceClick(it) }
        initView()
    }

    /**
     * Reuses the currently selected period, so a second call with a new stock keeps the period the
     * user picked.
     */
    fun requestData(counterId: String?) {
        this.counterId = counterId
        loadBrokerTop(getPeriodCode(selectedPeriodIndex))
    }

    private fun initTopList() {
        mLongPeriodRv.layoutManager = LinearLayoutManager(context)
        brokerTopAdapter = BrokerTopAdapter(context, brokerList)
        // One side of a row is null when the buy and sell lists differ in length; those clicks
        // fall back to empty id and name strings.
        brokerTopAdapter!!.setItemClickListener(object: BrokerTopAdapter.BrokerItemClickListener {
            override fun onBuyClick(item: BrokerTransactionItem) {
                ServiceRouter.instance.brokerDetail(counterId, item.buy?.brokerId?:"", item.buy?.brokerName?:"").navigation()
            }

            override fun onSellClick(item: BrokerTransactionItem) {
                ServiceRouter.instance.brokerDetail(counterId, item.sell?.brokerId?:"", item.sell?.brokerName?:"").navigation()
            }
        })
        // Handed to the adapter as its empty view.
        val view = DataEmptyView(context).apply {
            setDataEmpty(R.mipmap.common_list_empty, R.string.market_broker_entrance_list_empty)
        }
        brokerTopAdapter!!.setEmptyView(view)
        mLongPeriodRv.adapter = brokerTopAdapter
    }

    /**
     * 初始化周期选择菜单
     */
    private fun initPeriodMenu() {
        // The menu index is used directly as an index into PERIOD_CODES, so this array's order
        // must match those four codes; any extra entry would produce an empty code and no request.
        val periodList = AppContextHolder.getContext().resources.getStringArray(R.array.market_broker_time_choose_array).toList()

        // 默认选中第一个（1天）
        mCapsuleMenuView.initData(periodList, 0) { index ->
            onPeriodSelected(index)
        }
    }

    /**
     * 周期选择回调
     */
    private fun onPeriodSelected(index: Int) {
        // Tapping the already selected period does not refetch; the index is stored before the
        // request so the response check in loadBrokerTop matches the new period.
        if (selectedPeriodIndex != index) {
            selectedPeriodIndex = index
            // 重新请求数据
            loadBrokerTop(getPeriodCode(index))
        }
    }

    fun initView() {
        initTopList()
        initPeriodMenu()
        // 设置时间相关文字颜色使用text_color_2
        mDeadlineDateTv.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))

        // 设置单位文字颜色使用text_color_2
        mUnitTv.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))

        mBottomTipTv.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        // 设置底部提示图标的边界
        val drawable = ContextCompat.getDrawable(context, R.mipmap.entrance_bottom_tip_right_draw)
        drawable?.setBounds(0, 0, DensityUtils.dp2px(11f) , DensityUtils.dp2px(11f))

        // Only the icon is clickable; the tip text next to it has no listener.
        mBottomTipIv.setOnClickListener { onBottomTipClick(it) }
        applyTheme()
    }

    private fun loadBrokerTop(type: String?) {
        // Covers the empty code getPeriodCode returns for an out-of-range index.
        if (type.isNullOrEmpty()) return

        val call = MarketApi2.RelatedStockApi.getBrokerTop(counterId, type)
        call.bindLifecycle(lifecycleOwner)
        call.enqueue(object : RequestCallback2<BrokerTopResponse>() {
            override fun onReqSuccess(result: BrokerTopResponse?) {
                super.onReqSuccess(result)
                // Drops stale responses: if the user picks index 1 and then index 2 before the
                // reply arrives, the reply for rct_5 no longer equals rct_20 and is ignored.
                if (type != getPeriodCode(selectedPeriodIndex)) return
                // A null result leaves the previous rows and summary texts unchanged.
                result?.let { data ->
                    brokerList.clear()
                    val combinedItems = combineTransactions(data)
                    // 只取前10条数据
                    val items = combinedItems.take(10)
                    brokerList.addAll(items)
                    // With no rows the header group is hidden, but the summary below is still
                    // filled with zero totals.
                    if (brokerList.size > 0) {
                        mTopVg.visibility = VISIBLE
                    } else {
                        mTopVg.visibility = GONE
                    }

                    // 计算买卖汇总数据
                    val totalBuyChg = calculateTotalBuyChg()
                    val totalSellChg = calculateTotalSellChg()
                    // Example: buy total 300 and sell total -100 give magnitudes summing to 400,
                    // so 75 here and 25 for sell.
                    val roundedPercentage = calculateRoundedPercentage(totalBuyChg, totalSellChg)
                    val isBuyAbsoluteValueGreater = isBuyAbsoluteValueGreaterOrEqual(totalBuyChg, totalSellChg)
                    val netTradeValue = getNetTradeValue(totalBuyChg, totalSellChg)

                    // A tie counts as net buy, so equal totals show net buy 0.
                    if (isBuyAbsoluteValueGreater) {
                        // 如果买入金额绝对值大于等于卖出金额绝对值，显示，净买入+金额，文字颜色使用color_orange_100
                        mTradeValueTv.text = "${context.getString(R.string.market_broker_net_buy)}$netTradeValue"
                        mTradeValueTv.setTextColor(SkinCompatResources.getColor(context, R.color.color_orange_100))
                    } else {
                        // 如果买入金额绝对值小于卖出金额绝对值，显示，净卖出-金额，文字颜色使用color_cyan_100
                        mTradeValueTv.text = "${context.getString(R.string.market_broker_net_sell)}-$netTradeValue"
                        // netTradeValue is never negative, so the sell branch adds the minus sign
                        // itself.
                        mTradeValueTv.setTextColor(SkinCompatResources.getColor(context, R.color.color_cyan_100))
                    }
                    mBuyPercentageTv.text = "$roundedPercentage%"
                    // Sell is the remainder so the two always add to 100; when both totals are
                    // zero, buy shows 0% and sell shows 100%.
                    mSellPercentageTv.text = "${100 - roundedPercentage}%"

                    // 自动转换单位显示
                    mBuyTotalNumTv.text = ChartFormatter.formatValue(totalBuyChg.toString(), true)
                    mSellTotalNumTv.text = ChartFormatter.formatValue(totalSellChg.toString(), true)

                    // 使用工具类统一格式化日期
                    BrokerDateFormatter.format(context, mDeadlineDateTv, data.deadlineDate)
                    // Runs after brokerList is refilled, so the adapter redraws with the new rows.
                    brokerTopAdapter?.notifyDataSetChanged()
                }
            }

            override fun onReqFailed(code: Int, error: String?) {
                super.onReqFailed(code, error)
            }
        })
    }

    /**
     * 分享券商总览卡片
     * 用于外部调用，触发分享功能
     */
    fun share() {
       shareCard()
    }


    /**
     * 将买入和卖出的交易数据合并为一个列表
     * 如果某一侧数据不存在，用null填充
     *
     * @param data 券商总览数据
     * @return 合并后的交易数据列表
     */
    fun combineTransactions(data: BrokerTopResponse): List<BrokerTransactionItem> {
        // Pairs buy and sell entries by position; the result has as many rows as the longer list,
        // and the shorter side is null in the extra rows.
        val buyList = data.buyList
        val sellList = data.sellList

        // 确定合并后列表的最大长度
        val maxSize = maxOf(buyList.size, sellList.size)
        val combinedList = mutableListOf<BrokerTransactionItem>()

        // 预计算第一条数据的比例基准值
        val firstBuyValue = buyList.firstOrNull()?.chg?.toFloatOrNull() ?: 1.0f
        // Each side's baseline is its first chg; it falls back to 1.0 when the list is empty or
        // that value does not parse, in which case the ratio is simply chg times 100.
        val firstSellValue = sellList.firstOrNull()?.chg?.toFloatOrNull() ?: 1.0f

        for (i in 0 until maxSize) {
            val buyDetail = buyList.getOrNull(i)
            val sellDetail = sellList.getOrNull(i)

            // 计算当前买入/卖出在第一条数据基础上的比例
            val buyPercentage = buyDetail?.chg?.toFloatOrNull()?.let {
                (it / firstBuyValue) * 100
            }
            // Example: sell chg values 200 and 50 give 100 for the first row and 25 for the
            // second; an unparsable chg gives a null ratio for that side.
            val sellPercentage = sellDetail?.chg?.toFloatOrNull()?.let {
                (it / firstSellValue) * 100
            }

            val combinedItem = BrokerTransactionItem(
                buyDetail,   // 使用安全调用，不存在则为null
                sellDetail,  // 使用安全调用，不存在则为null
                buyPercentage,
                sellPercentage
            )

            combinedList.add(combinedItem)
        }

        return combinedList
    }


    /**
     * 计算所有买入chg的总和
     */
    fun calculateTotalBuyChg(): Float {
        // Sums only the displayed rows; rows without a buy side are skipped and a chg that fails
        // to parse adds nothing.
        var total = 0.0f
        for (item in brokerList) {
            val detail = item.buy
            if (detail != null) {
                try {
                    total += java.lang.Float.parseFloat(detail.chg)
                } catch (ignored: NumberFormatException) {
                    // 忽略无法解析的数值
                }
            }
        }
        return total
    }

    /**
     * 计算所有卖出chg的总和
     */
    fun calculateTotalSellChg(): Float {
        // Same rules as calculateTotalBuyChg, applied to the sell side of each row.
        var total = 0.0f
        for (item in brokerList) {
            val detail = item.sell
            if (detail != null) {
                try {
                    total += java.lang.Float.parseFloat(detail.chg)
                } catch (ignored: NumberFormatException) {
                    // 忽略无法解析的数值
                }
            }
        }
        return total
    }

    /**
     * 判断买入金额的绝对值是否大于等于卖出金额的绝对值
     */
    fun isBuyAbsoluteValueGreaterOrEqual(buyValue: Float, sellValue: Float): Boolean {
        // Compares magnitudes only, so a sell total that comes back negative is judged by its
        // size.
        return abs(buyValue) >= abs(sellValue)
    }

    /**
     * 计算两个金额绝对值差的绝对值
     */
    fun getNetTradeValue(buyValue: Float, sellValue: Float): String {
        // Example: buy 300 and sell -100 give |300 - 100| = 200 before unit formatting.
        return ChartFormatter.formatValue(
            abs(abs(buyValue) - abs(sellValue)).toString(), true
        )!!
    }

    /**
     * Returns the buy side's share of the combined magnitudes, rounded; e.g. 1 and 2 give 33.33,
     * rounded to 33. A zero total returns 0 so no division by zero happens.
     */
    fun calculateRoundedPercentage(buyValue: Float, sellValue: Float): Int {
        val absBuyValue = abs(buyValue)
        val absSellValue = abs(sellValue)
        val totalValue = absBuyValue + absSellValue

        if (totalValue == 0f) {
            return 0
        }

        return ((absBuyValue / totalValue) * 100).roundToInt()
    }

    @SensorsDataInstrumented
    private fun onEntranceClick(view: View) {
        // Uses stockDetail.counter_id rather than the counterId field that requestData sets.
        ServiceRouter.instance.brokerEntrance(stockDetail.counter_id).navigation()
    }

    @SensorsDataInstrumented
    private fun onBottomTipClick(view: View) {

        // 底部tip点击逻辑
        var d = BottomTipDialog()
        // Shows the tip as a title and content with the dialog's button hidden.
        d.setTitleText(
            context.getString(R.string.common_empty)
        ).setContentText(
            resources.getString(R.string.broker_entrance_bottom_tip_content)
        ).setButtonVisibility(View.GONE).show(context)

    }


    /**
     * Data for this view is loaded through requestData instead of this override.
     */
    override fun loadData(counterId: String?) {

    }

    /**
     * Colors and the background are resolved through SkinCompatResources, so they follow the
     * active skin; getTargetResId picks the skin's drawable id for the summary background.
     */
    private fun applyTheme() {
        mTotalTitleTv.setTextColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_11))
        mBotomTotalVg.setBackgroundResource(
            SkinCompatResources.getTargetResId(context, R.drawable.common_tag_bg_color_r2)
        )
    }
}
