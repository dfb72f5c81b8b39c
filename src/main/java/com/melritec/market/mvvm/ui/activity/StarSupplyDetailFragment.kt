/*
 * Shows chart and supply data for one counter id, along with a dismissible quote-change tips
 * banner and a way to share a screenshot. The companion factory stores the id in the fragment
 * arguments. initParams reads it back and hands it to the view model. initViews then loads both
 * child views, builds the highlighted banner title, and hides the tips when the supply chain
 * config is off. shareScreenshot captures the top and bottom share layouts into one bitmap and
 * passes it to the comment service.
 */
package com.melritec.market.mvvm.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.common.base.MBaseFragment
import com.melritec.common.kotlin.extends_.setSpanColor
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.BitmapUtils2
import com.melritec.market.R
import com.melritec.market.databinding.FragmentSupplyDetailBinding
import com.melritec.market.mvvm.viewmodel.SupplyDetailViewModel

import skin.support.content.res.SkinCompatResources

import unnamed.setVisible

class StarSupplyDetailFragment : MBaseFragment<FragmentSupplyDetailBinding>() {

    var counterId: String = ""
    private val commentService: CommentService =
        ApiComponentHolder.commentService()

    private var viewModel: SupplyDetailViewModel? = null
    /**
     * Read once when the fragment is constructed; initViews uses it to decide whether the supply
     * chain tips and the quote-change banner stay visible.
     */
    private val supplyChainEnabled = ConfigManager2.getInstance().isSupplyChainEnabled()

    private fun initData() {
        mBinding.chartView.loadChartData()
        mBinding.supplyView.loadSupplyData()
    }

    override fun initDataBinding() {
    }

    override fun initParams(bundle: Bundle?) {
        // A missing argument becomes an empty counter id rather than null, so setCounterId below
        // always receives a non-null value.
        counterId = arguments?.getString("counter_id") ?: ""
        viewModel = getActivityViewModel(SupplyDetailViewModel::class.java)
        viewModel?.setCounterId(counterId)
    }

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    override fun initViews() {
        initData()
        val tips = getString(R.string.market_ytd_increase)
        // In English the sentence is built inline around the label; other languages insert the
        // label into a localized format string instead.
        val fullTips = if (LanguageUtils.isEnglish()) {
            "Change% on the current page means $tips"
        } else {
            getString(
                R.string.market_current_show_quote_change,
                tips
            )
        }
        // Highlight the quoted change label inside the title
        mBinding.tvShowQuoteChangeTitle.setSpanColor(
            fullTips,
            SkinCompatResources.getColor(context, R.color.text_color_2),
            fullTips.indexOf(tips),
            fullTips.indexOf(tips) + tips.length
        )
        mBinding.ivCloseQuoteChangeTips.setOnClickListener {
            onCloseClick(it)
        }

        mBinding.supplyChainTips.setTips(getString(R.string.market_stock_detail_except_duty_supply_chain))
        // Both tip areas are hidden together, so with the config off the close button has nothing
        // left to dismiss.
        if (!supplyChainEnabled) {
            mBinding.supplyChainTips.visibility = View.GONE
            mBinding.layoutQuoteChangeTips.visibility = View.GONE
        }
    }

    private fun onCloseClick(view: View) {
        mBinding.layoutQuoteChangeTips.setVisible(false)
    }

    fun shareScreenshot() {
        // beforeForShare and afterForShare bracket the capture so the supply view is in its share
        // state only while the bitmaps are taken.
        mBinding.supplyView.beforeForShare()
        // Both layouts get a solid skin background before capture, so the captured bitmaps carry
        // that color.
        mBinding.layoutShareTop.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        mBinding.layoutShareBottom.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        val chartBm = BitmapUtils2.captureView(mBinding.layoutShareTop)
        val supplyBm = BitmapUtils2.captureView(mBinding.layoutShareBottom)
        // The chart capture is passed first and the supply capture second.
        val shareBm = BitmapUtils2.combineBitmaps(chartBm, supplyBm)
        commentService.shareBitmapImage(
            shareBm,
            false,
            9,
            ShareListener()
        )
        mBinding.supplyView.afterForShare()
    }

    class ShareListener : ShareDialogListener {
        override fun share(platform: String) {
        }

        override fun dismiss() {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_supply_detail
    }

    companion object {
        /**
         * Stores the id under "counter_id", the same key initParams reads.
         */
        fun newInstance(counterId: String): StarSupplyDetailFragment {
            val fragment = StarSupplyDetailFragment()
            val args = Bundle()
            args.putString("counter_id", counterId)
            fragment.arguments = args
            return fragment
        }
    }
}
