/*
 * Shows a market's industry map as swipeable pages, with a tab strip and two drop-down pickers
 * kept in step with the pages. loadData asks IndustryMapViewModel for data for the market extra.
 * The observers on the map data and on the selected market then build the tabs, the ViewPager and
 * the title. They also scroll to the industry whose id came in the intent. Choosing in the market
 * popup updates the selected-market LiveData, which rebuilds the pager for the new market code.
 * Tab clicks, page swipes and the industry popup each move the other controls to the same index.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.popwindow.OnItemSelectListener
import com.melritec.android.libui.popwindow.SelectPopupWindow
import com.melritec.android.libui.tabindicator.LBTabSegment
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.mdmarket.export.dialog.MarketItem
import com.melritec.android.mdmarket.export.dialog.MarketPopupWindow
import com.melritec.android.mdmarket.export.dialog.OnMarketSelectListener
import com.melritec.common.base.MBaseActivity
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.webview.event.EnableBackGestureEvent
import com.melritec.market.R
import com.melritec.market.databinding.MarketIndustryMapActivityBinding
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView
import com.melritec.market.mvvm.entity.IndustryMapIndustry
import com.melritec.market.mvvm.entity.IndustryMapMarket
import com.melritec.market.mvvm.viewmodel.IndustryMapViewModel
import appevent.BusEvent

@BindEventBus
@Route(path = "/discovery/industry_map")
class IndustryMapActivity : MBaseActivity<MarketIndustryMapActivityBinding>() {

    companion object {
        private const val TOP_INDUSTRY_ID_KEY = "top_industry_id"
        private const val MARKET_KEY = "market"

        /**
         * Both extras are always put. An omitted argument is stored as null, and getStringExtra
         * reads it back as null.
         */
        fun start(context: Context, market: String? = null, industryId: String? = null) {
            val intent = Intent(context, IndustryMapActivity::class.java)
            intent.putExtra(TOP_INDUSTRY_ID_KEY, industryId)
            intent.putExtra(MARKET_KEY, market)
            context.startActivity(intent)
        }
    }

    /**
     * Read in initParams from the same extra as industryId. Only scrollToSelectedIndustry uses it,
     * to pick the starting tab.
     */
    private var topIndustryId: String? = null

    //行业
    @field:Autowired(name = TOP_INDUSTRY_ID_KEY)
    @JvmField
    var industryId: String? = null
    @Autowired(name = MARKET_KEY)
    @JvmField
    var market: String? = null

    /**
     * Created on first use and scoped to this activity, so every method here reads the same
     * LiveData instances.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(IndustryMapViewModel::class.java) }

    override fun getLayoutId() = R.layout.market_industry_map_activity

    override fun initDataBinding() {

    }

    override fun initParams() {
        topIndustryId = intent.getStringExtra(TOP_INDUSTRY_ID_KEY)
    }

    fun initTitle() {
        // Stroking the glyph outline as well as filling it draws the title slightly bolder than
        // the font's normal weight.
        mBinding.tvTitle.paint?.style = Paint.Style.FILL_AND_STROKE
        mBinding.tvTitle.paint?.strokeWidth = 1.05f
        mBinding.imageNavTitleBackIcon.setOnClickListener(this::onBackClick)
        mBinding.tvTitle.setOnClickListener(this::onTitleClick)
        mBinding.ivTitleDownIcon.setOnClickListener(this::onDownIconClick)
    }

    /**
     * Click handlers are attached first, and observers are registered before the request is made.
     * This way the loaded data reaches code that updates the title, tabs and pager.
     */
    override fun initViews() {
        initTitle()
        observeViewModel()
        loadData()
    }

    override fun receiveEvent(event: BusEvent<*>) {
        super.receiveEvent(event)
        // The pager's no-scroll flag is set to the opposite of the event's enable value.
        if (event.data is EnableBackGestureEvent) {
            mBinding?.vpIndustry?.setNoScroll(!(event.data as EnableBackGestureEvent).enable)
        }
    }

    /**
     * 设置标题
     */
    private fun updateTitle(selectMarket: IndustryMapMarket?) {
        val marketName = selectMarket?.name
        val icon = QuoteUtils.getMarketIconRes(selectMarket?.code)
        mBinding.igvTitleIcon.setImageResource(icon)
        mBinding.tvTitle.text = getString(R.string.market_industry_map_title, marketName)
    }


    /**
     * 初始化viewpager
     */
    private fun initViewPager() {
        // All three values must be present: the market code, the map data and its industry list.
        // If any is missing, the pager is left as it was.
        val code = viewModel.getSelectedMarket().value?.code ?: return
        val industryWrapEntity = viewModel.getIndustryMapData().value ?: return
        val industryList = industryWrapEntity.industries ?: return
        val adapter = IndustryPagerAdapter(industryList, code, supportFragmentManager)
        // With the limit equal to the page count, every industry page stays alive instead of being
        // recreated while swiping.
        mBinding.vpIndustry.offscreenPageLimit = industryList.size
        mBinding.vpIndustry.adapter = adapter
        mBinding.vpIndustry.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPx: Int) {

            }

            // A swipe moves the tab strip to the same position, so tab and page indices stay
            // equal.
            override fun onPageSelected(position: Int) {
                mBinding.segmentTab.setCurrentItem(position)
            }

        })
    }

    /**
     * 加载板块标签数据
     */
    private fun setupIndustryTabs() {
        // Runs only when the loaded data has an industry list.
        val industryList: MutableList<IndustryMapIndustry> = viewModel.getIndustryMapData().value?.industries
            ?: return
        val titleList = mutableListOf<String>()
        industryList.forEach {
            // A null name becomes an empty title rather than being skipped. This keeps the tab
            // count equal to the page count, so positions line up.
            titleList.add(it.name ?: "")
        }
        mBinding.segmentTab.setTabs(titleList)
        mBinding.segmentTab.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                mBinding.vpIndustry.currentItem = position
                // The selected-industry LiveData is updated along with the page, from the same
                // list the tabs were built from.
                viewModel.getSelectedIndustry().safeSetValue(industryList.safeGet(position))
            }
        })
        mBinding.segmentTab.setMoreIconShow(true)
        mBinding.segmentTab.setMoreClickListener(this::onMoreClick)
        mBinding.segmentTab.setClickEnable(true)
    }

    /**
     * 滚动到对应的行业
     */
    private fun scrollToSelectedIndustry() {
        val research = viewModel.getIndustryMapData().value
        val industries = research?.industries
        // The index stays 0 when no top industry id was passed. With ids [a, b, c] and
        // topIndustryId b it ends as 1. With an id not in the list it ends as -1.
        var index = 0
        if (topIndustryId != null && industries != null) {
            run breaking@{
                industries.forEach {
                    if (it.id == topIndustryId) {
                        // Leaving the run block on a match skips the -1 assignment below, so the
                        // counted index is kept.
                        return@breaking
                    } else {
                        index++
                    }
                }
                index = -1
            }
        }
        // Posting queues each index change on the UI thread until after the current work, which
        // here includes setting tabs and the pager adapter.
        mBinding.segmentTab.post {
            setSegmentIndex(mBinding.segmentTab, index)
        }
        mBinding.vpIndustry.post {
            setPagerIndex(mBinding.vpIndustry, index)
        }
    }

    private fun setSegmentIndex(tabSegment: LBTabSegment, index: Int) {
        tabSegment.setCurrentItem(index)
    }

    private fun setPagerIndex(pagerForScrollView: ViewPagerForScrollView, index: Int) {
        pagerForScrollView.currentItem = index
    }

    /**
     * 订阅Livedata
     *
     */
    private fun observeViewModel() {
        // A market change rebuilds the pager with the new market code. The pager is then moved to
        // the tab that is already selected, so the tab strip and pages stay in step.
        viewModel.getSelectedMarket().observe(this, Observer {
            initViewPager()
            mBinding.vpIndustry.currentItem = mBinding.segmentTab.currentIndex
            updateTitle(it)
        })
        // The down icon and tabs are set up before the pager, and the scroll comes last, once both
        // exist.
        viewModel.getIndustryMapData().observe(this, Observer {
            updateDownIconVisibility()
            setupIndustryTabs()
            initViewPager()
            scrollToSelectedIndustry()
        })
    }

    /**
     * 数据加载
     */
    private fun loadData() {
        // The market comes straight from the intent extra and may be null.
        val market = intent.getStringExtra(MARKET_KEY)
        viewModel.requestIndustryMap(market)
    }

    /**
     * 市场选择弹窗
     */
    private fun showMarketPopup() {
        val marketList = mutableListOf<MarketItem>()
        val selectMarket = viewModel.getSelectedMarket().value
        val marketArray = viewModel.getIndustryMapData().value?.markets ?: return
        // With fewer than two markets there is nothing to switch to, so no popup is shown. This
        // matches the threshold that hides the down icon.
        if (marketArray.isNullOrEmpty() || marketArray.size < 2) {
            return
        }
        marketArray.forEach {
            // An entry is marked selected when it equals the current selected market.
            marketList.add(MarketItem(it.code, getMarketName(it), it == selectMarket))
        }
        val marketPopup = MarketPopupWindow(this)
        marketPopup.setData(marketList,
            object : OnMarketSelectListener {
                override fun onSelect(pos: Int) {
                    // The position indexes marketArray, because the popup items were built in that
                    // same order. Setting the value fires the selected-market observer.
                    viewModel.getSelectedMarket().safeSetValue(marketArray[pos])
                }
            })
        marketPopup.showAsDropDown(mBinding.marketNavbar, 0, 0)
    }


    private fun getMarketName(selectMarket: IndustryMapMarket?): String? {
        return selectMarket?.name
    }

    /**
     * 更新市场下拉按钮显隐
     */
    private fun updateDownIconVisibility() {
        val rt = viewModel.getIndustryMapData().value?.markets
        // A null or empty market list leaves the icon's visibility as it was. One market hides the
        // icon, and two or more show it.
        if (rt.isNullOrEmpty()) {
            return
        }
        if (rt.size >= 2) {
            mBinding.ivTitleDownIcon.visibility = View.VISIBLE
        } else {
            mBinding.ivTitleDownIcon.visibility = View.GONE
        }
    }

    /**
     * 行业选择弹窗
     */
    private fun showIndustryPopup() {
        val industries = viewModel.getIndustryMapData().value?.industries ?: return
        val industryNames = ArrayList<String>()
        industries.forEach { industryNames.add(it.name ?: "") }
        // The picker opens on the currently selected tab.
        val currentIndex = mBinding.segmentTab.currentIndex
        val picker = SelectPopupWindow(this, industryNames, currentIndex, object : OnItemSelectListener {
            override fun onItemSelected(pos: Int) {
                // The tab and the pager are both moved, so the picked industry is shown in each.
                mBinding.segmentTab.setCurrentItem(pos)
                mBinding.vpIndustry.currentItem = pos
            }

            override fun onDismiss() {

            }
        })
        picker.setTitle(getString(R.string.market_simple_stocke_picker_theme_select_title))
        picker.showAsDropDown(mBinding.marketNavbar, 0, 0)
    }

    /**
     * --------------------------------element click--------------------------------------
     */

    private fun onMoreClick(view: View) {
        showIndustryPopup()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onTitleClick(view: View) {
        showMarketPopup()
    }

    private fun onDownIconClick(view: View) {
        showMarketPopup()
    }

}
