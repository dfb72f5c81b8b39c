/*
 * Shows up to three related stock lists for the current stock as tappable rows inside a stock
 * detail module. loadData passes control to getData, which sets up the shared view model and asks
 * it for the lists. The view model's live data then calls showList, which hides the module when
 * the result is empty or rebuilds every row. The title bar is set up once, on the first non-empty
 * result. Its share button sets a flag that beforeForShare and afterForShare read, so the title
 * bar is hidden only during a share capture started from this module.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockDetailSharelistOverviewItemBinding
import com.melritec.market.databinding.StockDetailSharelistViewBinding
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailSharListViewModule
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import ui.ViewHelper

class StockDetailSharelistView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: StockDetailSharelistViewBinding = StockDetailSharelistViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays null when the context is not an FBaseActivity, so every later call through it is
     * skipped and getData then does nothing.
     */
    private var viewModel: StockDetailSharListViewModule? = null
    private val accountService: AccountService? = ServiceRouter.accountService()
    // true until the title bar has been set up for the first shown list
    private var initialized = false
    /**
     * Set only by this title bar's share button and cleared in afterForShare, so share captures
     * started elsewhere leave the title bar visible.
     */
    private var shareRequested = false

    init {
        initialized = true
        setOrientation(VERTICAL)
        MarketUtils.initModuleStyle(this)
        if (context is FBaseActivity<*>) {
            // The view model is scoped to the activity, so other views in the same activity that
            // ask for this class get the same instance and the same live data.
            viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(StockDetailSharListViewModule::class.java)
            // With the activity as lifecycle owner, showList runs for each new list only while the
            // activity is at least started.
            viewModel?.shareListLiveData()?.observe((context as LifecycleOwner), Observer {
                showList(it)
            })
        }
    }

    private fun recordAction(item: String) {
    }

    override fun loadData(counterId: String) {
        // Without stock detail there is no counter id to request, so nothing loads and the view
        // keeps whatever it last showed.
        if (stockDetail == null) {
            return
        }
        getData()
    }

    /**
     * Chooses the colour by the sign of the change: 0.0 gives the flat colour, -0.012 the down
     * colour and 0.03 the up colour.
     */
    private fun colorForChange(chg: Double): Int {
        return if(chg > 0) accountService!!.getUpColor() else if (chg < 0) accountService!!.getDownColor() else accountService!!.getFlatColor()
    }

    private fun showList(data: List<StockListInfo>) {
        if (CollectionUtils.isEmpty(data)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        notifyVisibleModelView()
        if (initialized) {
            initView()
            initialized = false
        }
        // Rows are rebuilt from scratch on every result, so a repeated result does not add
        // duplicate rows.
        binding.container.removeAllViews()
        data.forEach {
            val item: MarketStockDetailSharelistOverviewItemBinding = MarketStockDetailSharelistOverviewItemBinding.inflate(LayoutInflater.from(context), binding.container, false)
            ViewHelper.applyTypeface(item.tvName)
            ViewHelper.applyTypeface(item.tvCount)
            ViewHelper.applyTypeface(item.tvChange)
            // With no cover, the night or day default image is set directly; otherwise the same
            // default serves as a placeholder while Glide loads the cover.
            if(it.cover == null || it.cover.isNullOrEmpty()) {
                val resId = if (accountService!!.isNightMode()) R.mipmap.bg_stockgroup_default_night else R.mipmap.bg_stockgroup_default
                item.ivCover.setImageResource(resId)
            }else{
                val d = if (accountService!!.isNightMode()) R.mipmap.bg_stockgroup_default_night else R.mipmap.bg_stockgroup_default
                Glide.with(context).load(it.cover).placeholder(d).into(item.ivCover)
            }
            item.tvName.setText(it.name)
            item.tvCount.setText(it.stocks_count.toString())
            // The change is a fraction scaled to percent, so 0.0123 is formatted from 1.23; only
            // positive values get an added plus sign, and zero or negative values get no prefix.
            val chg = NumberUtils2.parseDouble(it.chg)
            item.tvChange.setTextColor(colorForChange(chg))
            if (chg > 0) {
                item.tvChange.setText("+" + NumberUtils2.formatPercent(chg * 100))
            } else {
                item.tvChange.setText(NumberUtils2.formatPercent(chg * 100))
            }
            item.root.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    // Opens the detail page of the tapped list by its id, then reports the click
                    // to analytics.
                    ServiceRouter.stockListDetail(it.id, false).navigation(context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
            binding.container.addView(item.root)
        }
    }

    private fun getData() {
        viewModel?.counterId = stockDetail.counter_id
        // Caps the request at three lists.
        viewModel?.setLimit(3)
        viewModel?.loadShareList()
    }

    override fun getSensorModeName(): String {
        return "相关股单"
    }

    override fun getShareHideViews(): List<View> {
        // These title bar buttons are the views to hide when the module is captured for sharing.
        return binding.titleBar.getNeedHideBtnViews()
    }

    private fun initView() {
        MarketUtils.applyModuleSkin(this)
        binding.titleBar.init(context.getString(R.string.market_stock_relative_sharelist), true, false, true, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                recordAction("share")
                shareRequested = true
                shareCard()
            }

            override fun onMoreClick() {
                recordAction("more")
                // Opens the tab container at the share list tab, with tabs built for this view and
                // the current stock detail.
                val containerTabBean = ContainerTabBean("tab_share_list")
                val titleList = MarketUtils.buildTabList(this@StockDetailSharelistView, containerTabBean)
                ServiceRouter.openTab(titleList, "tab_share_list", this@StockDetailSharelistView.stockDetail).navigate()
            }

            override fun onTipsClick() {}
        })
        binding.titleBar.setMore(true, moreStr = getContext()?.getString(R.string.market_more_feature))
    }

    override fun applySkin() {
        super.applySkin()
        // Runs after the base skin, so this background overrides any background the base set.
        setBackground(DrawableUtils.createDrawable(R.color.front_bg_color_1, 0f))
    }

    override fun beforeForShare() {
        if (shareRequested) {
            binding.titleBar.visibility = View.GONE
        }
    }

    override fun afterForShare() {
        if (shareRequested) {
            binding.titleBar.visibility = View.VISIBLE
            shareRequested = false
        }
    }
}
