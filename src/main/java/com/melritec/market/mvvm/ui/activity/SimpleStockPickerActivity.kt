/*
 * Shows a stock screener as one tab and pager page per theme, with a header that names the chosen
 * market and opens a market picker. initViews wires the header, subscribes to the ViewModel's
 * LiveData, and then asks it to load markets for the market extra. Each themes emission rebuilds
 * the tabs and pager and picks the starting tab from the theme_id extra. That starting tab also
 * opens the theme's config dialog. After that, the tab strip and the pager keep each other in sync
 * through their listeners. A market picked from the popup goes back into the ViewModel's
 * selectedMarket LiveData, whose observer redraws the header.
 */
package com.melritec.market.mvvm.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.popwindow.OnItemSelectListener
import com.melritec.android.libui.popwindow.SelectPopupWindow
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.mdmarket.export.dialog.MarketItem
import com.melritec.android.mdmarket.export.dialog.MarketPopupWindow
import com.melritec.android.mdmarket.export.dialog.OnMarketSelectListener
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.DrawableUtils2
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivitySimpleStockPickerBinding
import com.melritec.market.mvvm.entity.ScreenerMarketConfig
import com.melritec.market.mvvm.entity.ScreenerTheme
import com.melritec.market.mvvm.ui.dialog.SimpleStockPickConfigDialog
import com.melritec.market.mvvm.viewmodel.SimpleStockPickerViewModule
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import unnamed.setVisible

@Route(path = "/calc_screener/detail")
class SimpleStockPickerActivity: MBaseActivity<MarketActivitySimpleStockPickerBinding>() {

    /**
     * Created on first use through ViewModelProvider(this), so the instance belongs to this
     * activity and outlives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(SimpleStockPickerViewModule::class.java)
    }

    /**
     * Read from the theme_id extra in initParams and only used by selectInitialTab to choose the
     * starting tab.
     */
    private var selectedThemeId: String? = null
    /**
     * Holds the listener last added to the pager, so a later themes emission can remove it before
     * adding a new one instead of stacking listeners.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    @Autowired(name = "market")
    @JvmField
    var market: String? = null
    @Autowired(name = "theme_id")
    @JvmField
    var theme_id: String? = null
    @Autowired(name = "entrance_title")
    @JvmField
    var entrance_title: String? = null

    companion object {

        private const val THEME_ID_KEY = "theme_id"
        private const val ENTRANCE_TITLE_KEY = "entrance_title"
        private const val MARKET_KEY = "market"

        /**
         * All three extras are put even when null, and a receiver reading them with a default gets
         * that default back for null values.
         */
        fun start(
            context: Context,
            themeId: String? = null,
            entranceTitle: String? = null,
            market: String? = null
        ) {
            val intent = Intent(context, SimpleStockPickerActivity::class.java)
            intent.putExtra(THEME_ID_KEY, themeId)
            intent.putExtra(ENTRANCE_TITLE_KEY, entranceTitle)
            intent.putExtra(MARKET_KEY, market)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_simple_stock_picker
    }

    override fun getSensorPageName(): String {
        return "lb_stock_simple_select"
    }

    override fun initDataBinding() {
    }

    override fun initParams() {
        // extract params from intent
        selectedThemeId = intent.getStringExtra(THEME_ID_KEY)
    }

    fun initTitle() {
        // Fill-and-stroke with a stroke width of 1.05 thickens the title glyphs slightly without
        // switching typeface.
        mBinding.tvTitle.paint?.let {
            it.style = Paint.Style.FILL_AND_STROKE
            it.strokeWidth = 1.05f
        }

        mBinding.ivBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        DrawableUtils2.applyTint(mBinding.ivBack.drawable)
        mBinding.tvTitle.setOnClickListener {
            showMarketPicker()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBinding.ivMarketSwitch.setOnClickListener {
            showMarketPicker()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Top padding equal to the status bar height keeps the header below the status bar;
        // setFitsSystemWindows is overridden empty.
        mBinding.headerLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0)
        DrawableUtils2.applyTextTint(mBinding.tvTitle)
        DrawableUtils2.applyTint(mBinding.ivBack.drawable)
        DrawableUtils2.applyTint(mBinding.ivMarketSwitch.drawable)
    }

    override fun initViews() {
        SystemUiUtils.setStatusBarLight(mBinding.rootLayout, true)
        initTitle()
        observeLiveData()
        // request data
        loadData()
    }

    /**
     * A null market gives an empty string. "en" and "zh-HK" get their own names, and every other
     * language, such as "ja", falls back to nameCN just as "zh-CN" does.
     */
    private fun localizedMarketName(selectMarket: ScreenerMarketConfig?): String {
        if (selectMarket == null) {
            return ""
        }
        return when (LanguageUtils.getCurrentLanguage()) {
            "en" -> selectMarket.nameEn()
            "zh-HK" -> selectMarket.nameHK()
            "zh-CN" -> selectMarket.nameCN()
            else -> selectMarket.nameCN()
        }
    }

    /**
     * Runs on every selectedMarket emission, including null, which yields an empty market name in
     * the title and passes a null code to QuoteUtils for the flag.
     */
    private fun updateMarketHeader(selectMarket: ScreenerMarketConfig?) {
        val marketNameLocalized = localizedMarketName(selectMarket)
        val flagRes = QuoteUtils.getMarketIconRes(selectMarket?.code)
        mBinding.ivMarketSwitch.setVisible(true)
        mBinding.ivMarketFlag.setImageResource(flagRes)
        // set the title
        val titleFormat = getString(R.string.market_simple_stocke_picker_title, marketNameLocalized)
        mBinding.tvTitle.text = titleFormat
    }

    /**
     * Both observers are tied to this activity's lifecycle. Every themes emission redoes tabs,
     * pager and initial selection in that order, because selectInitialTab needs the tabs and
     * adapter in place.
     */
    private fun observeLiveData() {
        getViewModel().selectedMarket().observe(this) { updateMarketHeader(it) }
        getViewModel().themes().observe(this) {
            setupTabs()
            initViewPager()
            selectInitialTab()
        }
    }

    /**
     * Example: for theme ids [a, b, c], a theme_id of "b" gives index 1. An id of "z" makes
     * indexOfFirst return -1, takeIf turns that into null, and the result is 0. Null themes also
     * give 0.
     */
    private fun selectInitialTab() {
        val themes = getViewModel().themes().value
        // an unknown theme id falls back to the first tab
        val initialIndex = when (selectedThemeId) {
            null -> 0
            else -> themes?.indexOfFirst { it.id == selectedThemeId }?.takeIf { it != -1 } ?: 0
        }
        mBinding.segmentTab.apply {
            // Posting delays the selection until the freshly set tabs have been laid out.
            post {
                setCurrentItem(initialIndex)
                // getOrNull returns null for an empty list or out-of-range index, and
                // showThemeConfigDialog then does nothing.
                themes?.getOrNull(initialIndex).also {
                    showThemeConfigDialog(it)
                }
            }
        }
        // The pager is moved in its own post because setting the tab does not move it directly
        // here.
        mBinding.viewPager.post {
            mBinding.viewPager.currentItem = initialIndex
        }

    }

    /**
     * Returns early when no themes are loaded. A null theme name shows as an empty tab label.
     */
    private fun setupTabs() {
        val themes = getViewModel().themes().value?: return
        val themeNames = themes.map { it.name ?: "" }
        mBinding.segmentTab.setTabs(themeNames)
        mBinding.segmentTab.setOnTabChangeListener(object : OnTabChangeListener {
            // The listener closes over the themes list of this emission, so the position indexes
            // that same list when selectedTheme is updated.
            override fun onTabChanged(position: Int) {
                mBinding.viewPager.currentItem = position
                getViewModel().selectedTheme().safeSetValue(themes.safeGet(position))
            }
        })
        mBinding.segmentTab.setMoreIconShow(true)
        // The more icon opens showThemePicker, a popup list of the same themes.
        mBinding.segmentTab.setMoreClickListener {
            showThemePicker()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBinding.segmentContainer.background = DrawableUtils.createRoundDrawable(R.color.segmented_controls_color_2, 36.dp.toInt())
        mBinding.segmentContainer.setVisible(true)
    }

    /**
     * offscreenPageLimit equals the theme count, so every page stays alive once created. For 4
     * themes the limit is 4.
     */
    private fun initViewPager() {
        val themes = getViewModel().themes().value?: return
        val adapter = ThemePagerAdapter(themes, supportFragmentManager)
        mBinding.viewPager.offscreenPageLimit = themes.size
        mBinding.viewPager.adapter = adapter
        pageChangeListener?.let { mBinding.viewPager.removeOnPageChangeListener(it) }
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Swiping the pager moves the tab strip to match, the reverse of onTabChanged.
            override fun onPageSelected(position: Int) {
                mBinding.segmentTab.setCurrentItem(position)
            }

        }.also { pageChangeListener = it })
    }

    /**
     * The market extra, possibly null, is handed to the ViewModel before loadMarkets is called.
     */
    private fun loadData() {
        // get the market
        val configuredMarket = intent.getStringExtra(MARKET_KEY)
        getViewModel().setMarket(configuredMarket)
        getViewModel().loadMarkets()
    }

    /**
     * Builds one MarketItem per loaded config in list order and marks the one equal to the current
     * selection. When configs are null or empty, no popup appears.
     */
    private fun showMarketPicker() {
        val options = ArrayList<MarketItem>()
        val selected = getViewModel().selectedMarket().value
        val markets = getViewModel().marketConfigs().value
        markets?.forEach { cfg ->
            val isSelected = cfg == selected
            options.add(
                MarketItem(
                    cfg.code,
                    localizedMarketName(cfg),
                    isSelected
                )
            )
        }
        if (options.isEmpty()) {
            return
        }
        MarketPopupWindow(this).apply {
            setData(options, object : OnMarketSelectListener {
                // pos is used to index markets directly, which works because options were added
                // one per config in the same order.
                override fun onSelect(pos: Int) {
                    // set the selected market
                    getViewModel().selectedMarket().safeSetValue(markets?.get(pos))
                }
            })
        }.showAsDropDown(mBinding.headerLayout, 0, 0)
    }

    /**
     * Titles mirror the tab labels, and the popup opens with the tab strip's current index
     * preselected. A pick moves both the tab strip and the pager.
     */
    private fun showThemePicker() {
        val themes = getViewModel().themes().value?: return
        val titles = mutableListOf<String>()
        themes.forEach {
            titles.add(it.name ?: "")
        }
        val currentIndex = mBinding.segmentTab.currentIndex
        SelectPopupWindow(this, titles, currentIndex, object : OnItemSelectListener {
            override fun onItemSelected(pos: Int) {
                mBinding.segmentTab.setCurrentItem(pos)
                mBinding.viewPager.currentItem = pos
            }

            override fun onDismiss() {
            }
        }).apply {
            setTitle(getString(R.string.market_simple_stocke_picker_theme_select_title))
        }.showAsDropDown(mBinding.headerLayout, 0, 0)
    }

    // The lazy property's own getter is getViewModel on the JVM too.
    @JvmName("pickerViewModel")
    private fun getViewModel(): SimpleStockPickerViewModule {
        return viewModel
    }

    /**
     * Does nothing for a null theme. It also does nothing once the fragment manager is destroyed,
     * which can happen because this runs from a posted callback.
     */
    private fun showThemeConfigDialog(screenerTheme: ScreenerTheme?) {
        screenerTheme?: return
        if (supportFragmentManager.isDestroyed) {
            return
        }
        SimpleStockPickConfigDialog(screenerTheme).show(supportFragmentManager, "SimpleStockPickConfigDialog")
    }

    /**
     * Left empty; the header pads itself for the status bar in initTitle instead.
     */
    override fun setFitsSystemWindows() {
    }
}
