/*
 * Stock-detail card that loads operating-statement data through the shared view model and shows
 * only the first entry in the embedded item view. loadData starts the request, and the success
 * callback shows or hides the card based on the result. The title bar is set up lazily, on the
 * first non-empty result, and its buttons open the full tab list, start sharing or show a
 * disclaimer dialog. Share content comes from the item view, and the title-bar buttons are hidden
 * while the card is captured.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.ContainerTabBean
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.EntityAbbrUtils
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailOperatingStatementViewBinding
import com.melritec.market.mvp.ui.dialog.CommonContentDialog
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel

class StockDetailOperatingStatementView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : BaseStockDetailView(context, attrs) {

    private var viewModel: StockDetailDataViewModel? = null
    private var contentDialog: CommonContentDialog? = null
    private var shareRequested = false
    /**
     * Ensures initView runs only once, even when loadData is called many times.
     */
    private var needsInit = true

    private val binding: StockDetailOperatingStatementViewBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_detail_operating_statement_view, this, true)

    init {
        orientation = VERTICAL
        MarketUtils.registerView(this)
        // The view model is taken only from an FBaseActivity context; otherwise it stays null and
        // getData makes no request.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
    }

    override fun getSensorModeName(): String {
        return "经营评述"
    }

    private fun trackClick(positionName: String) {
        TrackUtils.trackClick("overview-operation",positionName,stockDetail?.counter_id)
    }

    private fun initView() {
        MarketUtils.adaptiveCutout(this)
        binding.titleBar.init(context.getString(R.string.market_stock_operating_statement),true,true,true,object: CommonStockTitleBarView.TitleBarClickListener{
            override fun onMoreClick() {
                trackClick("more")
                val tabBean = ContainerTabBean("tab_operating_statement")
                val tabList = MarketUtils.buildTabList(this@StockDetailOperatingStatementView, tabBean)
        ServiceRouter.openTab(tabList, "tab_operating_statement", stockDetail).navigate()
            }

            override fun onShareClick() {
                trackClick("share")
                shareRequested = true
                shareCard()
            }

            override fun onTipsClick() {
                trackClick("info")
                showDisclaimer()
            }

        })
    }

    private fun showDisclaimer() {
        // The dialog body is the disclaimer label, a colon and a line break, followed by the full
        // disclaimer text.
        val sb = StringBuilder().also {
            it.append(context.getString(R.string.common_disclaimer))
            it.append(":\n")
        }
        BottomTipDialog().setTitleText(context.getString(R.string.market_stock_operating_statement))
            .setSubTitle(EntityAbbrUtils.updateEntityAbbr(R.string.market_stock_operating_statement_tips))
            .setContentText(sb.toString() + resources.getString(R.string.market_stock_operating_statement_disclaimer))
            .show(context)
    }

    private fun getData() {
        viewModel?.getStockOperatingStatementData(stockDetail.counter_id, isFromDetail = true, onSuccess = {
            if (!isAttachedToWindow) return@getStockOperatingStatementData
            if (CollectionUtils.isEmpty(it.list)) {
                visibility = GONE
                return@getStockOperatingStatementData
            }
            visibility = VISIBLE
            notifyVisibleModelView()
            if (needsInit) {
                initView()
                needsInit = false
            }
            binding.titleBar.setMore(it.total > 0,
                moreStr = context.getString(R.string.market_more_feature) + " (${it.total})")
            binding.item.setData(it.list?.first(), stockDetail.counter_id, true)

        }, onFailure = {
            visibility = GONE
        })
    }

    override fun loadData(counterId: String) {
        // The counterId argument is not used; requests use stockDetail's counter_id, and nothing
        // is loaded until stockDetail is set.
        stockDetail ?: return
        getData()
    }

    override fun getShareHideViews(): List<View> {
        return binding.titleBar.getNeedHideBtnViews()
    }

    /**
     * If no data has been bound yet, the item view returns an empty View.
     */
    override fun getShareView(): View {
        return binding.item.getShareView()
    }

    override fun applySkin() {
        super.applySkin()
        background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, 0)
    }
}
