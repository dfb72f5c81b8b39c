/*
 * Epoxy model view holding a tab indicator over a pager of per-tab pages, an optional
 * before-status switch and a more button. After Epoxy sets the props it calls setData, which shows
 * or hides the switch row, gives the tabs and dataType to the pager adapter, rebinds the indicator
 * and reloads the selected page. Flipping the switch changes dataType only after a new
 * checkedBeforeStatus prop arrives.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.libui.checkbox.SilentCheckBox
import com.melritec.core.uitls.LogUtils
import com.melritec.common.kotlin.extends_.getSafely
import com.melritec.common.uiLib.CapsuleMenuView
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem
import com.melritec.market.mvvm.ui.activity.OptionsListDetailActivity
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MarketOptionsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SkinCompatLinearLayout(
    context,
    attrs,
    defStyle
) {

    /**
     * Called from the switch's checked-change listener with the new state.
     */
    @set:CallbackProp
    var listenerSwitchEnabledBeforeStatus: ((Boolean) -> Unit)? = null

    /**
     * Null hides the switch row; true makes dataType "extend", and false or null makes it empty.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var checkedBeforeStatus: Boolean? = null

    /**
     * A null or empty list hides this whole view.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var tabs: List<MarketOptionsListIndexItem>? = null

    /**
     * Passed only to the detail screen, as an empty string when null.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var market: String? = null

    private val dataType: String
        get() = if (checkedBeforeStatus == true) "extend" else ""

    private val layoutBeforeStatusSwitch by lazy { findViewById<View>(R.id.layout_before_status_switch)!! }
    private val switchEnabledBeforeStatus by lazy { findViewById<SilentCheckBox>(R.id.switch_enabled_before_status_data)!! }
    private val viewIndicator by lazy { findViewById<CapsuleMenuView>(R.id.tab_options_list)!! }
    private val ivMore by lazy { findViewById<ImageView>(R.id.options_list_iv_more)!! }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.options_list_viewpager)!! }

    private val pagerAdapter = MarketOptionsListPagerAdapter()

    @AfterPropsSet
    fun setData() {
        LogUtils.log(
            "测试期权",
            "${javaClass.simpleName} checkedBeforeStatus:$checkedBeforeStatus setData tabs:$tabs"
        )
        layoutBeforeStatusSwitch.setVisible(checkedBeforeStatus != null)
        if (checkedBeforeStatus != null) {
            switchEnabledBeforeStatus.setChecked(checkedBeforeStatus == true)
        }
        val safeTabs = tabs
        if (!safeTabs.isNullOrEmpty()) {
            this.setVisible(true)
            pagerAdapter.setData(safeTabs, dataType)
            pagerAdapter.notifyDataSetChanged()
            // The indicator starts at the pager's current page, and taps on it go through
            // selectTab.
            viewIndicator?.initData(safeTabs.map { it.name }, viewPager.currentItem) {
                selectTab(it)
            }
            // Runs after notifyDataSetChanged, so the selected page gets the new tab and dataType
            // and fetches again.
            refreshSelectedPage()
        } else {
            this.setVisible(false)
        }
    }

    private fun refreshSelectedPage() {
        // Uses the indicator's position, not the pager's; if the adapter has no view there,
        // nothing is fetched.
        val view = pagerAdapter.getPageView(viewIndicator.checkedPosition)
        view?.let {
            it.initParam(tabs.getSafely(viewIndicator.checkedPosition), dataType)
            it.refreshData()
        }
    }

    private fun selectTab(position: Int) {
        // The pager is moved first so that it matches the indicator before the page reloads.
        viewPager?.currentItem = position
        refreshSelectedPage()
    }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.market_discover_options_list_model_view, this)

        ivMore.setOnClickListener {
            val current = tabs?.getSafely(viewPager.currentItem)?.key ?: ""
            val switchEnabled = switchEnabledBeforeStatus.isChecked
            // The context must be an Activity or the cast throws; the switch state is read from
            // the widget, not from checkedBeforeStatus.
            OptionsListDetailActivity.start(context as Activity, current, switchEnabled, market ?: "")
        }
        switchEnabledBeforeStatus.setOnCheckedChangeListener { buttonView, isChecked ->
            listenerSwitchEnabledBeforeStatus?.invoke(isChecked)
        }

        viewPager?.adapter = pagerAdapter

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // select tab
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // A swipe only updates the indicator; unlike a tab tap, it does not call
            // refreshSelectedPage.
            override fun onPageSelected(position: Int) {
                viewIndicator?.checkedPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })


    }
}
