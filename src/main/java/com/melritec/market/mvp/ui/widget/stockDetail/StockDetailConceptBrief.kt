package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.melritec.android.libui.drawer.DrawerLayoutScrollView
import com.melritec.android.libui.textview.CollapsibleTextView
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailConceptBriefBinding
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import unnamed.setVisible

/**
 * 概念简介
 */
class StockDetailConceptBrief constructor(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: StockDetailConceptBriefBinding
    /**
     * Resolved on first use, which requires the context to be a ViewModelStoreOwner.
     */
    private val viewModelLazy = lazy { ViewModelProvider(context as ViewModelStoreOwner).get(StockDetailDataViewModel::class.java) }
    private val viewModel: StockDetailDataViewModel by viewModelLazy

    /**
     * True from this card's share click until afterForShare; shares started elsewhere leave it
     * false, so the share hooks do nothing.
     */
    private var sharing = false

    init {
        binding = StockDetailConceptBriefBinding.inflate(LayoutInflater.from(context), this, true)
        visibility = View.GONE
        orientation = LinearLayout.VERTICAL
        MarketUtils.applyCardBackground(this)
        //设置间距
        MarketUtils.setCardPadding(this)
        //title
        binding.titleBar.init(context.getString(R.string.market_stock_concept_brief), true, false, false, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                sharing = true
                shareCard()
            }

            override fun onMoreClick() {}
            override fun onTipsClick() {}
        })
        binding.introText.setExpandListener(object : CollapsibleTextView.ExpandStateListener {
            override fun onExpand(view: CollapsibleTextView?) {
                // Expanding or collapsing changes the card height; both cases nudge the enclosing
                // scroll view by 10 pixels.
                scrollToParent()
            }

            override fun onCollapse(view: CollapsibleTextView?) {
                scrollToParent()
            }
        })
    }

    /**************   view ***************/
    private fun scrollToParent() {
        var parent: ViewParent? = parent
        // Walks up the parent chain until it reaches a DrawerLayoutScrollView or runs out of
        // parents.
        while (parent != null && parent !is DrawerLayoutScrollView) {
            parent = parent.parent
        }
        (parent as DrawerLayoutScrollView).smoothScrollBy(0, 10)
    }

    private fun showIntro(intro: String) {
        binding.introText.text = intro
        // introShare holds the same text without folding and is shown only while sharing.
        binding.introShare.text = intro
        // lineCount is only meaningful after layout, so the check is posted to run after the text
        // is measured.
        binding.introText.post {
            refreshExpandState(this)
        }
    }

    private fun refreshExpandState(brief: StockDetailConceptBrief) {
        val lineCount = brief.binding.introText.lineCount
        // Example: 10 lines fold to 4 and start collapsed; 5 lines get a 5-line limit and start
        // expanded, so nothing is hidden.
        if (lineCount > 7) {//超过7行折叠显示4行
            brief.binding.introText.setMaxLinesOnShrink(4)
            brief.binding.introText.updateExpandState(0)//0折叠;1展开
        } else {
            brief.binding.introText.setMaxLinesOnShrink(lineCount)
            brief.binding.introText.updateExpandState(1)
        }
    }
    /************** data ***************/
    private fun getData() {
        // The first lambda handles success and the second handles failure, which hides the card.
        viewModel.loadConceptsInfo(stockDetail.counter_id, {
            if (it.intro.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                showIntro(it.intro)
            }
        }, {
            visibility = View.GONE
        }, lifecycleOwner)
    }

    override fun loadData(counterId: String) {
        if (null == stockDetail) {
            return
        }
        getData()
    }

    override fun beforeForShare() {
        if (sharing) {
            // Swaps the collapsible text for the plain copy and hides the share icon so the
            // captured card shows the full text.
            binding.titleBar.showShareIcon(false)
            binding.introText.setVisible(false)
            binding.introShare.setVisible(true)
        }
    }

    override fun afterForShare() {
        if (sharing) {
            binding.titleBar.showShareIcon(true)
            binding.introText.setVisible(true)
            binding.introShare.setVisible(false)
            // Cleared here so a later share from another source does not trigger the swap.
            sharing = false
        }
    }
}
