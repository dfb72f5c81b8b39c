/*
 * Shows a concept board page for either a concept id or an index id, and redraws its header,
 * counts, chart, news list and constituent drawer as the view model's live values change.
 * initDataBinding creates the view model and starts loadData. initObserver and initViews both read
 * model, so initDataBinding has to run before them. initViews chooses the load call from the
 * intent extras. concept_index is shared between initViews and the boardCounterId observer. The
 * chart tab selection lives in the model's chartIndex, and setting it both syncs the tab and
 * reloads chart data.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import color.ChangeColorHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setSpanColor
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.ShareUtils
import com.melritec.market.R
import com.melritec.market.databinding.AcMarketNotionBoardBinding
import com.melritec.market.mvp.ui.adapter.NewsItemAdapter
import com.melritec.market.mvvm.viewmodel.NotionBoardViewModel
import skin.support.content.res.SkinCompatResources

@Route(path = "/market/conceptBoard")
class NotionBoardActivity : MBaseActivity<AcMarketNotionBoardBinding>() {
    /**
     * Assigned in initDataBinding; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: NotionBoardViewModel
    /**
     * Empty means the index is not known yet. It is filled from the intent in initViews or from
     * the model on the first boardCounterId change, and then passed to the constituent drawer.
     */
    var concept_index = ""
    var mAccountService: AccountService = ServiceRouter.accountService()

    companion object {
        // Puts only the "concept_id" extra. initViews checks that extra before "concept_index", so
        // the id path wins if both are present.
        fun launchById(id: String, context: Context) {
            val intent = Intent(context, NotionBoardActivity::class.java)
            intent.putExtra("concept_id", id)
            context.startActivity(intent)
        }

        fun launchByIndex(indexId: String, context: Context) {
            val intent = Intent(context, NotionBoardActivity::class.java)
            intent.putExtra("concept_index", indexId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_market_notion_board
    }

    override fun initDataBinding() {
        model = getActivityViewModel(NotionBoardViewModel::class.java)
        mBinding.vm = model
        mBinding.proxy = NotionBoardProxy()
        mBinding.lifecycleOwner = this
        model.loadData()
    }

    /**
     * Bound to the layout as its proxy. A null id does nothing; otherwise it opens stock detail at
     * position 0 of a one-item list and tracks the click.
     */
    class NotionBoardProxy {
        fun onConceptStockClick(id: String?) {
            id?.apply {
                ServiceRouter.stockDetail(0, arrayListOf(id)).navigation()
                LbTrackerManager.trackClick("20029", 2, id)
            }
        }
    }

    override fun initParams() {
    }

    override fun initObserver() {
        // Redraws the rise/flat/down view only when the flat count changes, reading the rise and
        // down counts as they stand at that moment.
        model.flatCount()?.observe(this, Observer<Int> {
            mBinding.riseDownView.setDynamicData(model.riseCount()?.value!!, it!!,
                    model.downCount()?.value!!)
        })
        model.inflow()?.observe(this, Observer<String> {
            // A null or empty value shows the placeholder text, but the color below is still taken
            // from the raw value.
            val inflow = if (TextUtils.isEmpty(it)) {
                getString(R.string.market_text_placeholder)
            } else {
                it
            }
            val inflowPrefix = getString(R.string.market_notion_inflow)
            val color = ChangeColorHelper.colorOf(it)
            val content = "$inflowPrefix：$inflow"
            // The span skips the prefix and the one-character full-width colon. For example, a
            // 4-character prefix colors indexes 5 to the end, which is just the value.
            mBinding.tvNotionInflow.setSpanColor(content, color, inflowPrefix.length + 1,
                    content.length)
        })
        model.riseCount()?.observe(this, Observer {
            val title = getString(R.string.market_stock_rise)
            val message = getString(R.string.market_home_num)
            val content = "$title $it $message"
            // Only the title part of the string is colored, from index 0 to title.length; the
            // count and unit keep the default color.
            mBinding.tvRiseNum.setSpanColor(content, mAccountService.riseColor,
                    0, title.length)
        })
        model.downCount()?.observe(this, Observer {
            val title = getString(R.string.market_stock_down)
            val message = getString(R.string.market_home_num)
            val content = "$title $it $message"
            mBinding.tvDownNum.setSpanColor(content, mAccountService.fallColor,
                    0, title.length)
        })
        model.priceData().observe(this, Observer {
            // The minute chart is drawn against each counter's base price
            if (model.chartIndex()?.value == 0) {
                val tsMap = HashMap<String?, Float?>().apply {
                    put(model.boardCounterId()?.value, model.boardPreClose().value)
                    put(model.indexCounterId()?.value, model.indexPreClose().value)
                }
                mBinding.chartView.setPriceData(it, tsMap)
            } else {
                // Tabs other than the minute chart get no base-price map.
                mBinding.chartView.setPriceData(it)
            }
        })
        model.indexName()?.observe(this, Observer {
            mBinding.notionLegend.removeAllViews()
            mBinding.notionLegend.createNotion(R.color.common_color_new_quote_reb_night,
                    getString(R.string.market_board_index))
            mBinding.notionLegend.createNotion(R.color.common_color_new_market_us,
                    model.indexName()?.value)
        })
        model.boardCounterId()?.observe(this, Observer {
            mBinding.headerLabel.setLabelSource(QuoteUtils.getMarketLabel(QuoteUtils.getMarket(it)))
            mBinding.titleLabel.setLabelSource(QuoteUtils.getMarketLabel(QuoteUtils.getMarket(it)))
            // The inflow row is shown only for Hong Kong, Shanghai or Shenzhen counters and is
            // hidden for every other market.
            mBinding.tvNotionInflow.visibility = if (QuoteUtils.isHkStock(it) || QuoteUtils.isShCounter(
                            it) || QuoteUtils.isSzCounter(
                            it)) View.VISIBLE else
                View.GONE
            // Opened by id, the page learns the board's index (its drawer's stocks are asked by it) from the board.
            if (concept_index.isEmpty()) concept_index = model.conceptIndex().orEmpty()
            // The last flag is true only when conceptType() is 2.
            mBinding.constituentDrawer.setNotionBoardData(supportFragmentManager, mBinding.drawerLayout,
                    model.conceptId()?.value, concept_index, model.conceptName()?.value,
                    model.conceptType() == 2)
        })
        model.chartIndex()?.observe(this, Observer {
            it?.let {
                mBinding.chartTab.initSeleteIndex(it)
            }
            // Leaves the observer early until an index counter id exists, so no chart data is
            // requested before both counters are known.
            model.indexCounterId()?.value ?: return@Observer
            // On the minute tab (0), the x-axis max is the trade minutes of the board's market;
            // the other tabs pass 0.
            mBinding.chartView.setSpecifyMax(if (it == 0) QuoteUtils.getTradeMinutes(0,
                    QuoteUtils.getMarket(model.boardCounterId()?.value), -1) else 0)
            // The period argument is the tab position minus one. Tab 0 sends -1, and tab 2 (three
            // months) sends 1.
            model.loadChartData(arrayOf(model.boardCounterId()?.value, model.indexCounterId()?.value),
                    it!! - 1)
        })
        model.newsList().observe(this, Observer {
            (mBinding.rvNews.adapter)?.notifyDataSetChanged()
            // Only a list of exactly zero items hides the title; a null list gives a null size, so
            // the title and divider stay visible.
            mBinding.tvNewsTitle.visibility = if (it?.size == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            mBinding.viewNewsDivider.visibility = if (it?.size == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        })
        // The share button appears, and it gets its share click listener, only once an
        // index counter id arrives.
        model.indexCounterId()?.observe(this, Observer {
            // Maps each counter to its line color: the board line gets color_FF5000 and the index
            // line gets common_color_new_market_us.
            val tsMap = HashMap<String?, Int>().apply {
                put(model.boardCounterId()?.value, ContextCompat.getColor(this@NotionBoardActivity,
                        R.color.color_FF5000))
                put(model.indexCounterId()?.value, ContextCompat.getColor(this@NotionBoardActivity,
                        R.color.common_color_new_market_us))
            }
            mBinding.chartView.setPathColors(tsMap)
            mBinding.titleBar.titleBarRightBtn.visibility = View.VISIBLE
            mBinding.titleBar.titleBarRightBtn.setOnClickListener {
                share()
            }

        })
    }

    override fun initViews() {
        // With neither extra present, only the loadData call started in initDataBinding runs.
        if (intent.hasExtra("concept_id")) {
            model.loadByConceptId(intent.getStringExtra("concept_id"))
        } else if (intent.hasExtra("concept_index")) {
            concept_index = intent.getStringExtra("concept_index").toString()
            model.loadByConceptIndex(concept_index)
        }
        // Hidden here; the indexCounterId observer makes it visible.
        mBinding.titleBar.titleBarRightBtn.visibility = View.GONE
        // The newsList observer only calls notifyDataSetChanged on this adapter and never hands it
        // a new list.
        mBinding.rvNews.adapter = NewsItemAdapter(1, model.newsList().value)
        // Slide the title label in while the header label fades out over the first 40dp of scrolling
        mBinding.scrollView.setScrollCallback {
            // Worked through for 20dp of scrolling: the title sits 20dp low at alpha 0.5 and the
            // header is at alpha 0.5. From 40dp on, the title is in place and the header is
            // hidden.
            mBinding.titleLabel.translationY = if (it < 40.dp) 40.dp - it else 0f
            mBinding.titleLabel.alpha = if (it < 40.dp) it / 40.dp else 1f
            mBinding.headerLabel.alpha = if (it < 40.dp) 1 - it / 40.dp else 0f
        }
        mBinding.drawerLayout.addOnStatusChangeListener(object : VerticalDrawerLayout.StatusChangeListener {
            override fun onOpen() {
                mBinding.titleLabel.animate().translationY(0f).alpha(1f)
                mBinding.root.setBackgroundColor(SkinCompatResources.getColor(
                        this@NotionBoardActivity, R.color.market_notion_dark_bg))
                LbTrackerManager.trackEvent("20029", 19, "展开")
            }

            override fun onClose() {
                // The title is hidden again only when the scroll position would keep it hidden,
                // which matches the scroll callback above.
                if (mBinding.scrollView.scrollTop < 40.dp) {
                    mBinding.titleLabel.animate().translationY(40.dp).alpha(0f)
                }
                mBinding.root.setBackgroundColor(SkinCompatResources.getColor(
                        this@NotionBoardActivity, R.color.market_notion_bg))
                LbTrackerManager.trackEvent("20029", 19, "收起")
            }
        })
        mBinding.rvNews.addItemDecoration(RecyclerViewItemDecoration.Builder(this)
                .color(SkinCompatResources.getColor(this, R.color.common_color_line_layer))
                .thickness(1)
                .paddingLeft(20.dp())
                .paddingRight(20.dp())
                .build())
        mBinding.chartTab.initItem(getString(R.string.common_kline_minute),
                getString(R.string.common_one_month),
                getString(R.string.common_three_month),
                getString(R.string.common_one_year))
        mBinding.chartTab.setItemClickCallback { position ->
            model.chartIndex()?.value = position
            // Positions 1 to 3 map to their period labels, and position 0 or any other value
            // tracks the minute label.
            val eventValue = when (position) {
                1 -> "1月"
                2 -> "3月"
                3 -> "1年"
                else -> "分时"
            }

            LbTrackerManager.trackClick("20029", 3, eventValue)
        }
        // Applied last in setup. After this, opening or closing the drawer replaces the color with
        // the skin colors.
        if (mAccountService.isNightMode) {
            mBinding.root.setBackgroundColor(Color.parseColor("#101113"))
        }
    }

    /**
     * Page timing for tracking follows the window attach and detach, not the activity start and
     * stop.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LbTrackerManager.trackPageStart("20029")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LbTrackerManager.trackPageEnd("20029")
    }

    /**
     * Builds the share data from the concept name and a URL formatted with the concept id. The
     * listener attached here ignores every callback.
     */
    fun share() {
        val builder = ShareUtils.createShareData()
        builder.title = model.conceptName()?.value
        builder.text = getString(R.string.market_board_share_desc)
        val url = String.format(CommonConst.CommonUrls.market_concept_channels,
                model.conceptId()?.value)
        builder.setTargetUrl(url)
        val dialog = ThirdShareDialog.newInstance(builder)
        dialog.setShareListener(NotionBoardShareListener())
        dialog.show(supportFragmentManager)
    }

}
