package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.core.uitls.ActivityUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketInvestmentHoldersViewBinding
import com.melritec.market.mvp.model.entity.ReverseStockList
import com.melritec.market.mvp.ui.activity.StockHoldFundFragment
import com.melritec.market.mvp.ui.activity.StockInvestmentFinancingActivity
import com.melritec.market.mvp.ui.activity.StockPortfolioFragment
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2
import com.melritec.market.mvvm.entity.CompanyInvestRelationData
import com.melritec.market.mvvm.utils.MarketUtils

import skin.support.constraint.SkinCompatConstraintLayout
import appcontext.AppContextHolder
import ui.ViewHelper

import unnamed.visibleIf

/**
 * Hosts either a company-investment fragment or a fund-holders fragment in a container, with a
 * "more" entry, a disclaimer tip and a share action. renderCompany and renderFund store the stock
 * detail and FragmentManager, decide the "more" entry from list size, then call showFragment,
 * which commits the fragment synchronously under a fixed tag. onDetachedFromWindow removes that
 * tagged fragment asynchronously and clears the container, and showFragment flushes pending
 * transactions first so that removal is done before it checks the tag. shareCard hides the share
 * and tip icons while the share dialog is open and restores them on dismiss.
 */
class StockDetailFundHoldersView(context: Context, attrs: AttributeSet?) :
        SkinCompatConstraintLayout(context, attrs) {

    private val binding = MarketInvestmentHoldersViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * One tag identifies the hosted fragment for both the duplicate check in showFragment and the
     * removal on detach.
     */
    private val fragmentTag = "StockDetailFundHoldersView"
    /**
     * Kept from the last render so onDetachedFromWindow can remove the fragment it added.
     */
    private var fragmentManager: FragmentManager? = null
    private var stockDetail: StockDetail? = null

    init {
        ViewHelper.reset(binding.tvTitle)
        initView()
    }

    private fun initView() {
        binding.ivShare.setOnClickListener { shareCard() }
        binding.ivTip.setOnClickListener {
            val text = context.getString(R.string.common_disclaimer) + ":\n"
            BottomTipDialog()
                    .setTitleText(context.getString(R.string.market_invest_financing))
                    .setContentText(text + resources.getString(R.string.market_invest_financing_tip))
                    .show(context)
        }
    }

    private fun beforeForShare() {
        binding.ivShare.visibleIf(false)
        binding.ivTip.visibleIf(false)
    }

    private fun afterForShare() {
        binding.ivShare.visibleIf(true)
        binding.ivTip.visibleIf(true)
    }

    private fun showFragment(fragment: Fragment, manager: FragmentManager) {
        if (!isAttachedToWindow) {
            return
        }
        // Runs a removal still queued from onDetachedFromWindow before looking up the tag.
        manager.executePendingTransactions()
        // If a tagged fragment is already present, the new one is dropped, so a second render
        // while attached keeps the first fragment.
        if (manager.findFragmentByTag(fragmentTag) != null) {
            return
        }
        if (findViewById<View>(R.id.fl_investment_holders_container) == null) {
            return
        }
        val transaction = manager.beginTransaction()
        transaction.replace(R.id.fl_investment_holders_container, fragment, fragmentTag)
        // Committed immediately so the fragment is in the manager before any later render checks
        // the tag.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fragmentManager?.let {
            val oldFragment = it.findFragmentByTag(fragmentTag) ?: return@let
            val transaction = it.beginTransaction()
            transaction.remove(oldFragment)
            // Asynchronous commit; showFragment's executePendingTransactions runs it before a
            // reattached view looks up the tag.
            transaction.commitAllowingStateLoss()
        }
        findViewById<ViewGroup>(R.id.fl_investment_holders_container)?.removeAllViews()
    }

    fun renderCompany(counterId: String, stockDetail: StockDetail? = null, result: CompanyInvestRelationData, fragmentManager: FragmentManager) {
        this.stockDetail = stockDetail
        this.fragmentManager = fragmentManager

        val stockName = stockDetail?.stock_name ?: ""
        // Elvis binds tighter than the comparison, so this is (size ?: 0) > 3: a null list counts
        // as 0 and hides the entry.
        val showMoreEntry = result.invest_securities?.size ?: 0 > 3
        binding.moreEntry.visibleIf(showMoreEntry)
        binding.moreButton.setOnClickListener {
            StockInvestmentFinancingActivity.start(counterId, stockName, context)
        }
        if (showMoreEntry) {
            // Mutates the passed-in result: with 5 entries the entry shows and the list becomes
            // its first 3 before reaching the fragment.
            result.invest_securities = result.invest_securities?.subList(0, 3)
        }

        val companyFragment = StockPortfolioFragment.newInstance(counterId, stockName, result)
        showFragment(companyFragment, fragmentManager)
    }

    /**
     * Unlike renderCompany, the list is not truncated here; the limit 3 goes to the fragment
     * instead, and 4 or more entries show the "more" entry.
     */
    fun renderFund(counterId: String, stockDetail: StockDetail?, result: ReverseStockList, fragmentManager: FragmentManager) {
        this.stockDetail = stockDetail
        this.fragmentManager = fragmentManager

        val stockName = stockDetail?.stock_name ?: ""
        val showMoreEntry = result.lists.size > 3
        binding.moreEntry.visibleIf(showMoreEntry)
        binding.moreButton.setOnClickListener {
            StockInvestmentFinancingActivity.start(counterId, stockName, context)
        }

        val fundFragment = StockHoldFundFragment.newInstance(counterId, stockName, result, 3)
        showFragment(fundFragment, fragmentManager)
    }

    private fun shareCard() {
        // The dialog is hosted by the top activity, not by this view's context, and sharing stops
        // if that activity is no longer alive.
        val context = AppContextHolder.getTopActivity() as AppCompatActivity
        if (!ActivityUtils.isActivityAlive(context)) return

        val shareData = MarketUtils.buildStockShareData(stockDetail)
        val dialog = OverviewShareDialog2(this, stockDetail, null, shareData, false)
        beforeForShare()
        // Restores the icons hidden by beforeForShare once the dialog closes.
        dialog.setOnDismiss { afterForShare() }
        dialog.show(context.supportFragmentManager)
    }

}
