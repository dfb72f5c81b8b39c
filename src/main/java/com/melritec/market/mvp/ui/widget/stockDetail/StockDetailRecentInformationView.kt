/*
 * Builds the stock detail card that shows the latest financial report, plus an optional
 * earnings-calendar row and a related live-stream row. At construction it inflates the binding,
 * takes a StockFinancialDataViewModel from the hosting FBaseActivity and starts observing the
 * calendar and live LiveData along with the "news_live_subscribe" bus event. loadData resolves the
 * counter id and calls getReport, whose callback stores the report in financialData, rebinds every
 * report widget in setReportInfo and then applies config-driven hiding. Choosing a period in the
 * menu calls getReport again with that period code. Observers are removed on detach and registered
 * again on the next attach.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdmarket.export.entity.StockFinancialRecentReport
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.service.MdNewsService
import com.melritec.common.base.BaseCallbacks
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.getSafely
import com.melritec.common.kotlin.extends_.refresh
import com.melritec.common.kotlin.extends_.toTimestamp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.CalendarHelper
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewRecentInformationBinding
import com.melritec.market.mvp.model.data.CombineChartDataCenter
import com.melritec.market.mvp.model.entity.StockFinancialRecentReportCalendarLive
import com.melritec.market.mvp.ui.activity.FinancialRecentReportActivity
import com.melritec.market.mvp.ui.widget.market.FinancialPeriodChooseListener
import com.melritec.market.mvvm.entity.FinancialPeriodItem
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockFinancialDataViewModel
import appcontext.AppContextHolder
import unnamed.setVisible
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

open class StockDetailRecentInformationView(context: Context?, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    /**
     * Inflated in init with this view as parent and attached, so every widget below is reached
     * through it.
     */
    private val binding: MarketViewRecentInformationBinding
    /**
     * Null whenever the context is not an FBaseActivity; every view-model call below is null-safe,
     * so the calendar and live rows then stay unbound and no report loads.
     */
    private var viewModel: StockFinancialDataViewModel? = null
    private var counterId: String? = null
    /**
     * Last report delivered by getReport; setReportInfo, the detail click and the web-page URL all
     * read from it, and each field falls back to empty text when it is null.
     */
    private var financialData: StockFinancialRecentReport? = null
    fun setDataEmptyCallback(dataCallback: BaseCallbacks.CallBack) {
        this.dataCallback = dataCallback
    }

    /**
     * Invoked from onNoData after the card hides itself, so the owner can react to a stock with no
     * report.
     */
    private var dataCallback: BaseCallbacks.CallBack? = null
    override fun setSensorModeName() {
        mSensorModeName = "最近财报"
    }


    private fun observeData() {
        // The casts throw if the context is not a LifecycleOwner; observers bound to the owner are
        // also dropped when that owner is destroyed.
        viewModel?.calendarLiveData()?.observe(context as LifecycleOwner, calendarObserver)
        viewModel?.liveEntityData()?.observe(context as LifecycleOwner, liveEntityObserver)
        LiveEventBus.get("news_live_subscribe", LiveEntity::class.java)
            .observe(context as LifecycleOwner, liveObserver)
    }

    private val calendarObserver = Observer { calendar: StockFinancialRecentReportCalendarLive? ->
        bindCalendar(
            calendar
        )
    }

    private val liveEntityObserver = Observer { entity: LiveEntity? ->
        bindLive(
            entity
        )
    }

    /**
     * Set on detach so that onAttachedToWindow registers again only after a removal; the first
     * attach after init skips it, which avoids a second registration of the same observers.
     */
    private var observersRemoved = false

    /**
     * A bus event for the cached live only copies isBooked onto the entity already cached in the
     * view model and rebinds it. With no cached entity, or another live's id, the event is ignored.
     */
    private val liveObserver = Observer { entity: LiveEntity ->
        val cache = viewModel?.liveEntityData()?.value
        if (cache != null && cache.id == entity.id) {
            cache.isBooked = entity.isBooked
            bindLive(cache)
        }
    }

    private fun bindCalendar(calendar: StockFinancialRecentReportCalendarLive?) {
        // A null emission keeps the row as it was, while a calendar with an empty id hides it.
        if (calendar == null) {
            return
        }
        if (calendar.id.isNullOrEmpty()) {
            binding.llCalendar.setVisible(false)
            return
        }
        binding.llCalendar.setVisible(true)
        // For example, content "A" with date "B" shows "A B", and with an empty date only "A".
        binding.tvCalendar.text = if (calendar.date.isNullOrEmpty()) calendar.content else calendar.content + " " + calendar.date
        // The same title is used to look up the existing device event and to add or remove it, so
        // both must be built the same way.
        val title = calendar.counter_name + calendar.content
        val subscribed = CalendarHelper.isEventAdded(context, title)
        binding.ivCalendar.setImageResource(if (subscribed) R.mipmap.common_calendar_icon_subscribed else R.mipmap.common_calendar_icon)
        // subscribed is captured at bind time. After a calendar change, refresh() re-runs this
        // bind so the icon and the captured flag are refreshed.
        binding.ivCalendar.setOnClickListener { onCalendarClick(calendar, title, subscribed) }
    }

    private fun onCalendarClick(calendar: StockFinancialRecentReportCalendarLive, title: String, subscribed: Boolean) {
        // A result of 0 is treated as an unusable datetime, and the click does nothing.
        val time = calendar.datetime.toTimestamp()
        if (time == 0L) {
            return
        }
        // Passing !subscribed makes the click a toggle: it adds the event when none was found at
        // bind time and removes it otherwise.
        addCalendarEvent(title, time, !subscribed)
    }

    private fun bindLive(entity: LiveEntity?) {
        if (entity == null) {
            binding.llLive.setVisible(false)
            return
        }
        binding.llLive.setVisible(true)
        binding.tvLiveTitle.text = entity.title
        // The whole row opens the live detail page by id, whatever the status.
        binding.llLive.setOnClickListener { onLiveClick(entity) }
        // 1:预约 2:直播中 3、5:生成中 4:回放
        when (entity.status) {
            1 -> {
                binding.ivLive.setImageResource(R.mipmap.icon_stock_live)
                if (entity.isBooked) {
                    binding.tvLiveAction.background = SkinCompatResources.getDrawable(
                        context,
                        R.drawable.common_text_color_3_r_all
                    )
                    binding.tvLiveAction.text = resources.getString(R.string.market_financial_live_pre_subcribed)
                } else {
                    binding.tvLiveAction.background = SkinCompatResources.getDrawable(
                        context,
                        R.drawable.common_text_color_1_r_all
                    )
                    binding.tvLiveAction.text = resources.getString(R.string.market_financial_live_pre)
                }
                // Only the status-1 branch sets a background and a click handler on the action
                // text; the other branches change only its text and the icon.
                binding.tvLiveAction.setOnClickListener { view: View? -> onLiveSubscribeClick(entity) }
            }
            2 -> {
                binding.ivLive.setImageResource(R.mipmap.icon_stock_live_on)
                binding.tvLiveAction.text = resources.getString(R.string.market_financial_live_on)
            }
            3, 5 -> {
                binding.ivLive.setImageResource(R.mipmap.icon_stock_live_play)
                binding.tvLiveAction.text = resources.getString(R.string.market_financial_live_generate)
            }
            4 -> {
                binding.ivLive.setImageResource(R.mipmap.icon_stock_live_play)
                binding.tvLiveAction.text = resources.getString(R.string.market_financial_live_playback)
            }
            else -> binding.llLive.setVisible(false)
        }
    }

    private fun onLiveClick(entity: LiveEntity) {
        ServiceRouter.toLiveDetail(entity.id).navigate()
    }

    private fun onLiveSubscribeClick(entity: LiveEntity) {
        ServiceRouter.service(MdNewsService::class.java).openLiveRoom(entity, context)
    }

    protected open fun setReportInfo() {
        // Tapping the image and tapping the summary both open the same report web page.
        binding.imgReport.setOnClickListener { v: View? -> onReportClick() }
        binding.reportSummaryView.setOnClickListener { v: View? -> onReportTitleClick() }
        binding.tvEntryTitle.text = financialData?.entry_title
        binding.tvEntryDesc.text = financialData?.entry_desc
        binding.imgShare.setVisible(true)
        binding.imgTips.setVisible(true)
        binding.imgShare.setOnClickListener { v: View? -> onShareClick() }
        binding.imgTips.setOnClickListener { v: View? -> onTipClick() }
        binding.tvDetail.setVisible(financialData?.show_detail ?: false)
        binding.tvDetail.setOnClickListener { v: View? -> onDetailsClick() }
        ViewHelper.fitMarquee(binding.tvReportTitle)
        binding.tvReportTitle.text = financialData?.report_title ?: ""
        setReportMenu(financialData?.opt_reports, financialData?.report)
        val res = resources
        // For example, fp_start "2023/01/01" and fp_end "2023/06/30" are joined as
        // "2023/01/01-2023/06/30" before formatting; missing ends become empty strings around the
        // dash.
        binding.tvReportRange.text = res.getString(R.string.market_financial_report_range, (financialData?.fp_start ?: "") + "-" + (financialData?.fp_end ?: ""))
        // Left as null when the report has no currency, which empties the text.
        binding.tvCurrency.text = financialData?.currency?.let { res.getString(R.string.comment_quote_text_news, res.getString(R.string.market_currency), it) }
        binding.tvReportDesc.visibility = if (financialData?.report_desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvReportDesc.text = financialData?.report_desc
        binding.reportSummaryView.setData(financialData)
        // The data table is shown only when the report has at least one list entry; the summary
        // view always gets the data.
        if (!financialData?.list.isNullOrEmpty()) {
            binding.reportDataView.setData(financialData)
            binding.reportDataView.setVisible(true)
        } else {
            binding.reportDataView.setVisible(false)
        }
    }

    private fun setReportMenu(optReports: List<String>?, report: String?) {
        if (optReports.isNullOrEmpty()) {
            binding.periodMenu.setVisible(false)
        } else {
            binding.periodMenu.setVisible(true)
            val list: MutableList<FinancialPeriodItem> = ArrayList()
            for (str in optReports) {
                // Codes other than "af", "saf" and "qf" yield an entry with empty name and
                // description, but they still take a position in the menu.
                list.add(FinancialPeriodItem(getPeriodName(str), getPeriodDescription(str)))
            }
            // For example, optReports ["af", "saf", "qf"] with report "qf" selects index 2; a
            // report that is null or not in the list selects index 0.
            var selected = optReports.indexOf(report)
            if (selected == -1) selected = 0
            binding.periodMenu.setVisible(optReports.isNotEmpty())
            binding.periodMenu.setMenuData(list, selected)
            binding.periodMenu.setFinancialPeriodChooseListener(PeriodChooseListener(optReports, this))
        }
    }

    /**
     * Maps a menu position back to its period code, using the same list that built the menu, and
     * asks the view to reload the report for it.
     */
    class PeriodChooseListener internal constructor(private val list: List<String>, private val view: StockDetailRecentInformationView) : FinancialPeriodChooseListener {
        override fun onPeriodSelected(position: Int) {
            // The position indexes optReports, so the menu order and the list order must match.
            val report = list.getSafely(position)
            view.getReport(report)
        }
    }

    private fun getPeriodDescription(period: String): String {
        return when (period) {
            "af" -> AppContextHolder.getContext().getString(R.string.market_financial_period_annual_report_dec)
            "saf" -> AppContextHolder.getContext().getString(R.string.market_financial_period_semi_annual_report_dec)
            "qf" -> AppContextHolder.getContext().getString(R.string.market_financial_period_quarterly_report_dec)
            else -> ""
        }
    }

    private fun getPeriodName(period: String): String {
        return when (period) {
            "af" -> AppContextHolder.getContext().getString(R.string.market_financial_period_annual_report)
            "saf" -> AppContextHolder.getContext().getString(R.string.market_financial_report_period_half)
            "qf" -> AppContextHolder.getContext().getString(R.string.market_financial_period_quarterly_report)
            else -> ""
        }
    }

    private fun onReportClick() {
        openReportWebPage()
    }

    private fun onReportTitleClick() {
        openReportWebPage()
    }

    private fun onShareClick() {
        shareCard()
    }

    private fun onTipClick() {
        // The bottom text is the disclaimer label with a colon and a line break, followed by the
        // indicator string.
        val tip: String = context.getString(R.string.common_disclaimer) + ":\n"
        BottomTipDialog()
                .setTitleText(context.getString(R.string.market_stock_recent_indicator))
                .setContentText(context.getString(R.string.market_financial_report_tip))
                .setBottomText(tip + context.getString(R.string.market_stock_recent_indicator))
                .show(context)
    }

    private fun onDetailsClick() {
        FinancialRecentReportActivity.start(context, counterId, stockDetail?.stock_name, financialData?.report)
    }

    /**
     * A null report lets the view model pick the period; a period choice passes its code. Either
     * way, success rebinds the whole card.
     */
    internal fun getReport(report: String? = null) {
        viewModel?.loadReport(counterId, report, lifecycleOwner, {
            mFData = it
            setReportInfo()
            applyConfigVisibility()
            // A response whose opt_reports is null or empty counts as no data, even though it was
            // already bound.
            val optReports = financialData?.opt_reports
            if (optReports.isNullOrEmpty()) {
                onNoData()
            }
        }, {
            // A failed load hides the card the same way as an empty one.
            onNoData()
        })
    }

    private fun onNoData() {
        // Hides this whole view, not just one row.
        setVisible(false)
        dataCallback?.onCallBack()
    }

    private fun openReportWebPage() {
        var url = MarketUtils.getFinancialReportUrl(counterId, stockDetail?.stock_name ?: "", financialData?.entry_desc
                ?: "")
        // Year and period come from the report entry; when they are missing the parameters are
        // sent with empty values.
        url += "&year=${financialData?.entry_year ?: ""}&period=${financialData?.entry_period ?: ""}"

        ServiceRouter.webPage(url, LBJsApi::class.java).navigation()
    }

    override fun applySkin() {
        super.applySkin()
        initBg()
        // Rebinding and refreshing the LiveData re-run bindCalendar and bindLive, which fetch
        // skinned drawables again for the new skin.
        setReportInfo()
        viewModel?.calendarLiveData()?.refresh()
        viewModel?.liveEntityData()?.refresh()
    }


    protected open fun initBg() {
        MarketUtils.applyModuleSkin(this)
        MarketUtils.applyShareMode(this, false)
    }

    override fun beforeForShare() {
        // Gives the captured share image a plain background; afterForShare restores the skinned
        // one through initBg.
        background = DrawableUtils.createShapeDrawable(R.color.front_bg_color_1, 0f, 0, 0f)
    }

    override fun afterForShare() {
        initBg()
    }

    override fun getShareHideViews(): List<View> {
        // An anonymous ArrayList subclass filled in its init block; the arrow, tips and share
        // icons are left out of the shared image.
        return object : ArrayList<View>() {
            init {
                add(binding.ivArrow)
                add(binding.imgTips)
                add(binding.imgShare)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again only after a detach has removed the observers, so they are never added
        // twice.
        if (observersRemoved) {
            observersRemoved = false
            observeData()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // These removals use the same observers that observeData registered.
        viewModel?.calendarLiveData()?.removeObserver(calendarObserver)
        viewModel?.liveEntityData()?.removeObserver(liveEntityObserver)
        // The bus observer is removed through AppUtils under the same key it was observed with.
        AppUtils.removeObserver("news_live_subscribe", liveObserver)
        observersRemoved = true
    }

    protected open fun initView() {
        ViewHelper.fitMarquee(binding.tvEntryTitle)
    }

    private fun applyConfigVisibility() {
        // Without a config object nothing is hidden.
        val configJson = configJson ?: return
        val hideImage = configJson.getBooleanValue("hide_stock_st_financials_lattestfinancials_image")
        if (hideImage) {
            binding.imgReport.setVisible(false)
        }
        val hideText = configJson.getBooleanValue("stock_st_financials_lattestfinancials_statement")
        if (hideText) {
            binding.llStatement.setVisible(false)
        }
        // When both the image and the statement are hidden, nothing is left to show, so the whole
        // card is hidden.
        if (hideText && hideImage) {
            setVisible(false)
        }
    }

    private fun addCalendarEvent(calendarTitle: String, calendarTime: Long, op: Boolean) {
        // Needs a FragmentActivity that is still running; otherwise the click is dropped quietly.
        val activity = context as? FragmentActivity?: return
        if (activity.isFinishing){
            return
        }
        CalendarHelper(activity, false)
            .setTitle(calendarTitle)
            .setTime(calendarTime * 1000, (calendarTime  + 60) * 1000)
            .setAdd(op)
            .setCallback { hasPermission, opAdd -> onCalendarPermissionResult(hasPermission, opAdd) }
            .start()
    }

    private fun onCalendarPermissionResult(hasPermission: Boolean, opAdd: Boolean) {
        // When calendar permission is denied, only a toast is shown and the icon is not refreshed.
        if (!hasPermission) {
            ToastUtils.showToast(R.string.common_no_calendar_permission)
            return
        }
        if (opAdd) {
            ToastUtils.showToast(R.string.common_add_calendar_success)
        } else {
            ToastUtils.showToast(R.string.common_remove_calendar_success)
        }
        // Re-emits the calendar so bindCalendar redraws the icon and captures the new subscribed
        // state for the next click.
        viewModel?.calendarLiveData()?.refresh()
    }

    override fun loadData(counterId: String?, stockName: String?, canOptional: Boolean, ic: CombineChartDataCenter.ICombineChartData?) {
        // Only when canOptional is set is a minimal StockDetail with tpl 1 built from the given
        // name and id.
        if (canOptional) {
            stockDetail = StockDetail().apply {
                stock_name = stockName
                counter_id = counterId
                tpl = 1
            }
        }
        loadData(counterID)
    }

    /**
     * Protected accessors that let subclasses read and replace the report, the counter id and the
     * binding.
     */
    protected var mFData: StockFinancialRecentReport?
        get() = financialData
        set(fData) {
            financialData = fData
        }

    protected var mCounterId: String?
        get() = counterId
        set(counterId) {
            this.counterId = counterId
        }

    protected val mBinding: MarketViewRecentInformationBinding
        get() = binding

    override fun loadData(counterId: String?) {
        initBg()
        val stockDetailInterface = iStockDetailInterface
        // The stock detail interface takes priority; without it, the id comes from stockDetail,
        // and the load stops early when that id is null.
        this.counterId = if (stockDetailInterface != null) stockDetailInterface.counterId else stockDetail?.counter_id ?: return
        //传当前位置以及股票市场
        binding.marketLocationView.setLocationAndMarket("financials_latest_report", QuoteUtils.getMarket(counterID))
        initView()
        // Called with no period, so the view model's default report loads first.
        getReport()
    }

    init {
        binding = DataBindingUtil.inflate<MarketViewRecentInformationBinding>(LayoutInflater.from(context), R.layout.market_view_recent_information, this, true)
        orientation = VERTICAL
        // Any other context leaves viewModel null, so only the bus observer registered below has
        // any effect.
        viewModel = if (context is FBaseActivity<*>) {
            ViewModelProvider(context as ViewModelStoreOwner).get(StockFinancialDataViewModel::class.java)
        } else {
            null
        }
        // Runs once at construction; from then on, detach and attach control the registrations.
        observeData()
    }
}
