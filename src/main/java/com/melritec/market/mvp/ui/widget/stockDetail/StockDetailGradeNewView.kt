/*
 * Builds the institutional-view card for a stock detail screen, which pairs a rating pie block
 * with a shareholder block under a shared title bar. The constructor inflates the layout, picks up
 * the activity-scoped StockDetailDataViewModel and sets up the title bar's share, more and tips
 * actions. loadData starts two independent loads, the rating fetch through the ViewModel and the
 * shareholder block's own load. Each result calls refreshVisibility, which hides the whole card
 * only when both blocks are hidden. Title-bar "more" clicks are routed according to which block is
 * currently visible.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.track.TrackUtils
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailGradeViewBinding
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import unnamed.isViewVisible
import unnamed.setViewVisible

class StockDetailGradeNewView : BaseStockDetailView {
    private val binding: StockDetailGradeViewBinding
    private var viewModel: StockDetailDataViewModel? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.stock_detail_grade_view, this, true
        )
        // The ViewModel is only obtained when the host is an FBaseActivity, and it is scoped to
        // that activity, so other views in the same activity get the same instance; otherwise
        // viewModel stays null and getData does nothing.
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(
                StockDetailDataViewModel::class.java
            )
        }
        orientation = VERTICAL
        val vMargin = DimenUtils.dp2px(20)
        val hMargin = DimenUtils.dp2px(16)
        // Applies 16dp horizontal and 20dp vertical margins to the card.
        MarketUtils.setMargins(this, hMargin, vMargin, hMargin, vMargin)
        initView()
    }

    override fun setSensorModeName() {
        mSensorModeName = "机构观点"
    }

    /**
     * Every title-bar click in this card is reported under the same event name; only the position
     * name and the current counter id vary.
     */
    private fun trackOverviewClick(positionName: String) {
        val stockDetail = stockDetail
        TrackUtils.trackClick("overview-institution", positionName, stockDetail?.counter_id)
    }

    override fun getShareHideViews(): List<View>? {
        return binding.titleBar.getNeedHideBtnViews()
    }

    override fun applySkin() {
        super.applySkin()
        initBg()
    }

    fun initBg() {
        MarketUtils.applyCardBackground(this)
    }

    fun initView() {
        initBg()
        binding.titleBar.init(
            context.getString(R.string.stock_grade_institutional_view),
            true,
            true,
            false,
            object : CommonStockTitleBarView.TitleBarClickListener {
                override fun onShareClick() {
                    trackOverviewClick("share")
                    shareCard(
                        ShareUrlBuilder.buildUrl("/stock/detail", stockDetail?.counter_id, "overview"),
                        R.string.stock_grade_institutional_view
                    )
                }

                override fun onMoreClick() {
                    trackOverviewClick("more")
                    openDetailTab()
                }

                override fun onTipsClick() {
                    // The dialog body is the disclaimer label followed by a colon and a line
                    // break, then the tips text.
                    val tips = context.getString(R.string.common_disclaimer) + ":\n"
                    BottomTipDialog()
                        .setTitleText(context.getString(R.string.stock_grade_institutional_view))
                        .setContentText(tips + context.getString(R.string.market_stock_institutional_view_tips))
                        .show(context)
                }
            })
        binding.titleBar.setMore(true, 0, context?.getString(R.string.stock_detail_more_title_grade))
    }

    /**
     * A visible rating block takes precedence and routes with the full stockDetail; failing that,
     * a visible shareholder block routes with only the counter id and two extra arguments; with
     * neither visible, or without stockDetail, the click does nothing.
     */
    private fun openDetailTab() {
        val stockDetail = stockDetail
        if (stockDetail != null) {
            if (binding.pieView.isViewVisible()) {
                ServiceRouter.stockRoute(stockDetail, "tab_grade", stockDetail.counter_id, null, null, null).navigate()
                return
            } else {
                if (binding.shareHolder.isViewVisible()) {
                    ServiceRouter
                        .stockRoute(null, "tab_grade", stockDetail.counter_id, null, "2", "0").navigate()
                }
            }
        }
    }

    override fun loadData(counterId: String) {
        // Nothing loads until stockDetail has been set.
        if (stockDetail == null) {
            return
        }
        // The rating fetch and the shareholder load finish in either order; both paths end in
        // refreshVisibility, so the card reflects the latest known state of both blocks.
        getData()
        binding.shareHolder.loadData(counterId)
        binding.shareHolder.setVisibleChangeListener { isVisible ->
            binding.contentContainer.setViewVisible(isVisible)
            refreshVisibility()
        }
    }

    override fun refreshData() {

    }

    // The whole card is hidden when neither the rating block nor the shareholder block is shown
    private fun refreshVisibility() {
        val pieVisible = binding.pieView.isViewVisible()
        val shareHolderVisible = binding.shareHolder.isViewVisible()
        binding.contentContainer.setViewVisible(binding.pieView.isViewVisible())
        // For example, an empty elist hides the pie, but if the shareholder block is visible the
        // card stays VISIBLE; only both hidden gives GONE.
        val isGone = !pieVisible && !shareHolderVisible
        visibility = if (isGone) View.GONE else View.VISIBLE
        // Listeners for visible modules are only notified while the card is actually shown.
        if (!isGone) {
            notifyVisibleModelView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        // Without a ViewModel, the rating block keeps its current visibility and refreshVisibility
        // is not called from here.
        if (viewModel != null) {
            viewModel?.fetchInstitutionalView(stockDetail?.counter_id, { holderViewData ->
                binding.pieView.setData(holderViewData.elist)
                // A null or empty elist hides the pie block even though the data was passed to it.
                binding.pieView.setViewVisible(holderViewData.elist.isNullOrEmpty() == false)
                refreshVisibility()
            }, {
                // On failure the rating block is hidden, so the card's visibility then depends
                // only on the shareholder block.
                binding.pieView.setViewVisible(false)
                refreshVisibility()
            }, lifecycleOwner)

        }
    }
}
