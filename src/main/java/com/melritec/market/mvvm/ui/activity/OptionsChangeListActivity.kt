/*
 * Shows a two-tab pager of option activity lists, with the starting tab taken from an intent extra
 * carried as a string. initViews sets up the title first, then the tab titles on d, then the pager
 * g and its adapter, then applies the starting index, and finally observes the view model's time
 * text for the header. Tab clicks move the pager and page swipes move the tabs, so the two
 * listeners mirror each other. The back view finishes the activity, and the alert entry is visible
 * only when its remote feature flag is on.
 */
package com.melritec.market.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.safeToInt
import com.melritec.common.manager.ConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityOptionsChangeListBinding
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDataModel

/**
 * 期权异动列表
 */
@Route(path = "/market/optionChangeStockList")
class OptionsChangeListActivity : MBaseActivity<MarketActivityOptionsChangeListBinding>() {
    companion object {
        /**
         * Extra key shared by start, the Autowired field and initParams; start always puts the
         * value as a String to match the String field it fills.
         */
        const val EXT_SELECTED_INDEX = "selectIndex"

        /**
         * 启动页面
         * @param activity
         * @param selectedIndex  将入值=0时，默认显示第一个tab
         */
        fun start(activity: Activity, selectedIndex: Int = 0) {
            val intent = Intent(activity, OptionsChangeListActivity::class.java).also {
                // Stored as a String because selectIndex is a String; initSelectedTab turns it
                // back into an Int with safeToInt.
                it.putExtra(EXT_SELECTED_INDEX, selectedIndex.toString())
            }
            activity.startActivity(intent)
        }
    }

    private val viewModel: MarketOptionsChangeDataModel by lazy {
        ViewModelProvider(this).get(MarketOptionsChangeDataModel::class.java)
    }

    @Autowired(name = EXT_SELECTED_INDEX)
    @JvmField
    var selectIndex: String = ""

    override fun getLayoutId(): Int {
        return R.layout.market_activity_options_change_list
    }

    override fun initDataBinding() {
    }

    override fun initParams() {
        // Reads the extra again straight from the intent, replacing whatever Autowired injection
        // put in selectIndex; a missing extra leaves it empty.
        selectIndex = intent.getStringExtra(EXT_SELECTED_INDEX) ?: ""
    }

    /**
     * 初始化标题View
     */
    fun initTitle() {
        // Fill plus a thin stroke makes the title text look heavier without changing its typeface.
        val titleRate = mBinding.f.paint
        titleRate?.style = Paint.Style.FILL_AND_STROKE
        titleRate?.strokeWidth = 1.05f
        mBinding.b.setOnClickListener {
            finish()
        }

        // Only the visibility depends on the feature flag; the click listener below is attached
        // either way.
        mBinding.c.visibility = if (ConfigManager.getInstance().isFeatureEnabled("quote_optionfluctuation_alert")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.c.setOnClickListener {
            ServiceRouter.instance.alertSetting(32).navigate()
        }
    }

    /**
     * 初始化View
     */
    override fun initViews() {
        // Order matters here: the tabs need their titles and the pager needs its adapter before
        // initSelectedTab sets the current index on both.
        initTitle()
        initTabs()
        initViewPager()
        initSelectedTab()
        observeTitleText()
    }

    /**
     * 设置标题栏文字显示
     */
    private fun observeTitleText() {
        viewModel.timeLiveData().observe(this, Observer { text ->
            if (text != null && text.isNotEmpty()) {
                // Null or empty text is ignored so the header keeps its previous value; otherwise
                // the US time-zone label is appended.
                mBinding.e.text = text + " " + context.getString(R.string.common_time_zone_us)
            }
        })
    }

    /**
     * 初始化Tab数据
     */
    private fun initTabs() {
        val tabs: ArrayList<String> = arrayListOf()
        tabs.add(getString(R.string.market_options_change_big_order))
        tabs.add(getString(R.string.market_options_change_volumn))
        mBinding?.d?.setTabs(tabs)
        mBinding?.d?.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(index: Int) {
                val viewPager = mBinding?.g ?: return
                viewPager.currentItem = index
            }
        })
    }

    /**
     * 初始化Tab选择事件
     */
    private fun initSelectedTab() {
        // The tab selection is posted to run later on the tab view's queue, while the pager is set
        // at once; with start's default of 0 the first page shows.
        val selectedIndex = selectIndex.safeToInt()
        mBinding?.d?.let { tabs ->
            tabs.post {
                tabs.setCurrentItem(selectedIndex)
            }
        }

        val viewPager = mBinding?.g ?: return
        viewPager.currentItem = selectedIndex
    }

    /**
     * 初始化List数据
     */
    private fun initViewPager() {
        val pagerAdapter = OptionsChangeListPagerAdapter(supportFragmentManager)
        mBinding?.g?.adapter = pagerAdapter
        mBinding?.g?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, position0ffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Mirrors a swipe onto the tabs, just as onTabChanged mirrors a tab click onto the
                // pager.
                mBinding?.d?.setCurrentItem(position)
            }
        })
    }
}
