/*
 * Shows ranking lists for one market, arranged as first-level category tabs, second-level tag
 * chips and a pager with one child fragment per second-level category. initViews reads the market
 * extra, sets the title and backgrounds, starts the guide request and asks the view model to load
 * market data. The view model's init-tabs callback then runs initContent, which builds the tabs,
 * chips and pager. The view model holds the shared first and second indexes. Tab clicks, chip
 * clicks, dialog picks and page swipes all write those indexes and move the other widgets to
 * match, and applySkin rebuilds the drawables after a skin change.
 */
package com.melritec.market.mvp.ui.fragment.market

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.libui.viewpager.ViewPagerTheme
import com.melritec.android.libui.viewpager.ViewPagerUtils
import com.melritec.android.mdmarket.export.entity.MarketConfigure
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.launchActivity
import com.melritec.common.kotlin.extends_.replaceAll
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.recycler.addDivider
import com.melritec.common.router.openUrl
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.databinding.AcMarketRankDetailBinding
import com.melritec.market.databinding.ItemRankDetailSecTagBinding
import com.melritec.market.mvp.manager.MarketGuideV2Manager
import com.melritec.market.mvp.ui.fragment.market.dialog.RankSecTagDialog
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketRankDetailViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import config.MarketConfig
import services.ServiceHolder
import skin.support.content.res.SkinCompatResources
import unnamed.visibleIf
import java.util.Locale

/**
 * Reachable through the router path; the four Autowired fields below take the route parameters
 * named in their annotations.
 */
@Route(path = "/market/rankList")
@SuppressLint("NotifyDataSetChanged")
class MarketRankDetailActivity : MBaseActivity<AcMarketRankDetailBinding>() {
    @Autowired(name = "market")
    @JvmField
    var mMarket: String? = null

    @Autowired(name = "firstCategory")
    @JvmField
    var mFirstCategory: String? = null

    @Autowired(name = "secondCategory")
    @JvmField
    var mSecondCategory: String? = null

    /**
     * Alternate key for the second-level category name; resolveCategoryIndexes reads it only when
     * secondCategory is empty.
     */
    @Autowired(name = "secCategory")
    @JvmField
    var mSecCategory: String? = null

    /**
     * Looked up once per activity instance; the cast throws ClassCastException if the service
     * holder returns another type.
     */
    private val marketConfigureService =
        ServiceHolder.market().configure().get() as MarketConfigureService

    /**
     * Backing list of the second-level chip adapter; being a val, the same list object stays with
     * the adapter, so selectCategory refills it and then notifies the adapter.
     */
    private val secTags = arrayListOf<MarketRankSecTag>()
    val viewModel by lazy {
        getActivityViewModel(
            MarketRankDetailViewModel::class.java
        )
    }

    /**
     * Turns the category names from the route into a (first, second) index pair. Example:
     * firstCategory set while secondCategory and secCategory are both empty gives (0, 0), ignoring
     * the first name. The !! assertions hold because both strings were just checked to be
     * non-empty.
     */
    private fun resolveCategoryIndexes(): IntArray {
        // "secCategory" is accepted as an alias of "secondCategory"
        if (TextUtils.isEmpty(mSecondCategory)) {
            mSecondCategory = mSecCategory
        }
        if (TextUtils.isEmpty(mFirstCategory) || TextUtils.isEmpty(mSecondCategory)) {
            return intArrayOf(0, 0)
        }
        val firstIndex = viewModel.findFirstIndex(mFirstCategory!!)
        val secIndex = viewModel.findSecIndex(mSecondCategory!!, firstIndex)
        return intArrayOf(firstIndex, secIndex)
    }

    /**
     * Rebuilt from the view model on every read, giving the first-level tab labels in tag order.
     */
    private val firstTagNames: List<String>
        get() {
            val list = arrayListOf<String>()
            viewModel.getFirstTags().map {
                list.add(it.name)
            }
            return list
        }

    /**
     * Fetches the market guide banner. The layout is hidden when the callback gets null or a
     * result without a guide config; otherwise it shows the localized title and opens guide_url on
     * tap.
     */
    private fun loadMarketGuide(market: String) {
        // The RMB counter shares the HK market guide
        val tempMarket = if (TextUtils.equals(market, "HK_RMBCOUNTER")) {
            "HK"
        } else {
            market
        }
        MarketGuideV2Manager.requestGuide(this, "", tempMarket, "") {
            if (it == null) {
                mBinding?.layoutGuide?.visibility = View.GONE
            } else {
                val guideConfig = it.marketGuideConfig
                if (guideConfig != null) {
                    mBinding?.layoutGuide?.visibility = View.VISIBLE
                    mBinding?.tvGuide?.text = MarketConfigure.getLanguageByMap(guideConfig.title_map)
                    mBinding?.tvGuide?.setOnClickListener {
                        guideConfig.guide_url.openUrl()
                    }
                } else {
                    mBinding?.layoutGuide?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs from the view model's init-tabs callback. Explicit index extras, as put by launch, win;
     * if either one is missing (default -1), both are derived from the route's category names
     * instead.
     */
    private fun initContent() {
        val market = getStringExtra(MARKET)!!
        // Called again as in initViews so the single-first-tag check in updateTitleForMarket sees
        // the tags as they stand when this callback runs.
        updateTitleForMarket(market)
        var firstIndex = getIntExtra(INDEX_FIRST, -1)
        var secIndex = getIntExtra(INDEX_SEC, -1)

        if (firstIndex == -1 || secIndex == -1) {
            val indexes = resolveCategoryIndexes()
            firstIndex = indexes[0]
            secIndex = indexes[1]
        }
        viewModel.setFirstIndex(firstIndex)
        viewModel.setSecIndex(secIndex)

        selectCategory(firstIndex, secIndex)

        mBinding.groupSecTag.setTabs(firstTagNames)
        mBinding.groupSecTag.setCurrentItem(firstIndex)
        // Switching the first-level tab always selects its first second-level tag and jumps the
        // pager to that page without animation. It also reloads data, clears the keyword and turns
        // refreshing on.
        mBinding.groupSecTag.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                selectCategory(position, 0)
                val newIndex = viewModel.getPageIndex(position, 0)
                mBinding.vpRankContainer.setCurrentItem(newIndex, false)
                viewModel.reloadData()
                viewModel.setKeyword("")
                viewModel.setRefreshing(true)
            }
        })

        addDivider(
            mBinding.rvSecTag,
            dp2px(8).toFloat(),
            R.color.transparent
        )

        val adapter: BaseBindingAdapter<ItemRankDetailSecTagBinding, MarketRankSecTag> =
            object : BaseBindingAdapter<ItemRankDetailSecTagBinding, MarketRankSecTag>(secTags) {
                override fun onBindItem(
                    binding: ItemRankDetailSecTagBinding?,
                    item: MarketRankSecTag?,
                    position: Int,
                    holder: BaseViewHolder?
                ) {
                    // Selection is decided by adapter position against the view model's second
                    // index, so any change of that index needs notifyDataSetChanged to restyle the
                    // chips.
                    val isSelected = position == viewModel.getSecIndex()
                    binding?.tvName?.text = item?.name
                    val textColorRes = if (isSelected) {
                        R.color.capsule_white_bg_selected_text_color
                    } else {
                        R.color.capsule_white_bg_text_color
                    }
                    binding?.tvName?.background = if (isSelected) {
                        SkinCompatResources.getDrawable(context, R.drawable.capsule_white_bg_select)
                    } else {
                        SkinCompatResources.getDrawable(context, R.drawable.capsule_white_bg)
                    }
                    binding?.tvName?.setTextColor(
                        SkinCompatResources.getColor(context, textColorRes)
                    )
                    binding?.tvName?.typeface = Typeface.defaultFromStyle(
                        if (isSelected) Typeface.BOLD else Typeface.NORMAL
                    )
                    binding?.tvName?.setTextColor(
                        SkinCompatResources.getColor(context, textColorRes)
                    )
                }

                override fun getLayoutResId(res: Int): Int {
                    return R.layout.item_rank_detail_sec_tag
                }
            }

        selectCategory(firstIndex, secIndex)
        // Chip clicks and dialog picks both go through onSecTagClick, so they update the same
        // index and page.
        adapter.setOnItemClickListener { data, _, position ->
            onSecTagClick(data, position)
        }
        mBinding.rvSecTag.adapter = adapter

        // One page per second-level category across all first-level tags
        var pageCount = 0
        // Example: first tags with 3 and 2 second categories give pageCount 5, pages 0 to 4;
        // getTagIndexes maps each page back to its (first, second) pair.
        viewModel.getFirstTags().forEach { pageCount += it.sec_categories.size }

        val pagerAdapter =
            object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return pageCount
                }

                override fun getItem(position: Int): Fragment {
                    val pair = viewModel.getTagIndexes(position)
                    // The child receives the route's mMarket, not the MARKET extra that the title
                    // uses.
                    return MarketRankDetailChildFragment.create(pair[0], pair[1], mMarket)
                }
            }
        ViewPagerUtils.setup(mBinding.vpRankContainer, pageCount, ViewPagerTheme.ViewPagerStyle.LIGHT)
        mBinding.vpRankContainer.adapter = pagerAdapter

        // Jumps to the starting page without animation before the page listener is attached, so
        // this jump never reaches onPageSelected below.
        mBinding.vpRankContainer.setCurrentItem(viewModel.getPageIndex(firstIndex, secIndex), false)
        mBinding.vpRankContainer.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Swiping keeps the first-level tab and the chip row in step with the page's index
            // pair.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val pair = viewModel.getTagIndexes(position)
                mBinding.groupSecTag.setCurrentItem(pair[0])
                selectCategory(pair[0], pair[1])
            }
        })
    }

    /**
     * Only the position drives the selection; it indexes the current first tag's second
     * categories. The adapter is notified first so the highlight moves before the pager jumps.
     */
    private fun onSecTagClick(tag: MarketRankSecTag, position: Int) {
        viewModel.setSecIndex(position)
        mBinding.rvSecTag.adapter?.notifyDataSetChanged()
        val newIndex = viewModel.getPageIndex(
            viewModel.getFirstIndex(),
            viewModel.getSecIndex()
        )
        mBinding.vpRankContainer.setCurrentItem(newIndex, false)
        viewModel.setRefreshing(null)
        viewModel.reloadData()
    }

    /**
     * Dialog positions index secTags; both come from the current first tag's sec_categories, so a
     * position picked in the dialog names the same chip.
     */
    private class SecTagSelectListener(
        private val activity: MarketRankDetailActivity
    ) : RankSecTagDialog.OnSecTagSelectListener {
        override fun onSecTagSelected(position: Int) {
            activity.onSecTagClick(
                activity.secTags[position],
                position
            )
        }
    }

    @SensorsDataInstrumented
    private fun showSecTagDialog(view: View) {
        // The dialog lists the current first tag's second categories, or an empty list when
        // safeGet finds no tag at the first index. The Build() result is cast back, throwing
        // ClassCastException if it is another type.
        val dialog = RankSecTagDialog(
            view.context,
            viewModel.getMarket(),
            viewModel.getFirstTags()
                .safeGet(viewModel.getFirstIndex())?.sec_categories ?: arrayListOf(),
            SecTagSelectListener(this@MarketRankDetailActivity)
        ).Build() as RankSecTagDialog
        dialog.show()
        // Click tracking runs after the dialog is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Example: "us" is upper-cased to "US"; in English the title is the US market name, a space,
     * then the rank text, and other languages join them without a space. Any unlisted market falls
     * back to the CN string.
     */
    private fun updateTitleForMarket(market: String) {
        val marketTitle = when (market.uppercase(Locale.getDefault())) {
            "HK_RMBCOUNTER" -> getString(R.string.market_rank_rmb)
            "HK" -> getString(R.string.common_market_hk)
            "US" -> getString(R.string.common_market_us)
            "SG" -> getString(R.string.common_market_sg)
            else -> getString(R.string.common_market_cn)
        }
        mBinding.titleBar.titleBarTitle.text =
            marketTitle + (if (LanguageUtils.isEnglish()) " " else "") + getString(R.string.market_find_rank)
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener {
            onBackClick(it)
        }

        // With a single first-level tag, its name becomes the title and the tab bar is hidden
        if (viewModel.getFirstTags().size == 1) {
            mBinding.titleBar.titleBarTitle.text = viewModel.getFirstTags()[0].name
            mBinding.layoutFirstTag.visibility = View.GONE
        }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Central selection step: it writes both indexes and refills the chips with that first tag's
     * second categories, or none if safeGet finds no tag. The chip row shows only with two or more
     * chips.
     */
    private fun selectCategory(firstIndex: Int, secIndex: Int) {
        viewModel.setFirstIndex(firstIndex)
        viewModel.setSecIndex(secIndex)

        val tag = viewModel.getFirstTags().safeGet(firstIndex)
        secTags.replaceAll(tag?.sec_categories)
        mBinding.layoutSecTag.visibleIf(secTags.size > 1)

        // In initContent's first call the adapter is not yet attached, so this safe call does
        // nothing there.
        mBinding.rvSecTag.adapter?.notifyDataSetChanged()
    }

    companion object {
        const val MARKET = "market"
        const val DATA_KEY = "key"
        const val INDEX_FIRST = "first_index"
        const val INDEX_SEC = "sec_index"

        /**
         * A null context returns without launching. The indexes put here let initContent skip name
         * resolution unless one of them is -1.
         */
        fun launch(context: Context?, market: String, firstIndex: Int, secIndex: Int) {
            launchActivity(
                context ?: return,
                MarketRankDetailActivity::class.java
            ) {
                putString(MARKET, market)
                putInt(INDEX_FIRST, firstIndex)
                putInt(INDEX_SEC, secIndex)
            }
        }
    }

    /**
     * Rebuilds the backgrounds set in initViews so the skin's colour resources are read again. It
     * then rebinds the chips so their skin colours and drawables refresh.
     */
    override fun applySkin() {
        super.applySkin()
        val radius = dp2px(20).toFloat()
        // The eight radii come in x/y pairs; the first two pairs are 20dp and the last two are
        // zero, so only two corners are rounded.
        mBinding?.layoutContent?.background = DrawableUtils.createDrawable(
            R.color.front_bg_color_1,
            floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f
            )
        )
        mBinding?.groupSecTag?.background = DrawableUtils.createRoundDrawable(
            R.color.line_color,
            dp2px(50)
        )
        mBinding?.viewTabMask?.background = DrawableUtils.createGradient(
            R.color.transparent,
            R.color.front_bg_color_1,
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        )
        mBinding?.rvSecTag?.adapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.ac_market_rank_detail

    /**
     * The init-tabs callback is registered before loadMarketData is called, so the load can hand
     * its tabs to initContent.
     */
    override fun initViews() {
        // The !! throws if the activity was started without the market extra.
        val market = getStringExtra(MARKET)!!
        updateTitleForMarket(market)
        mBinding.layoutFirstTag.setCornor(dp2px(16))
        // The view model gets the market through MarketInfoProvider.
        viewModel.bindMarketConfig(
            MarketInfoProvider(market)
        )

        mBinding.ivSecTagMore.setOnClickListener {
            showSecTagDialog(it)
        }

        viewModel.setOnInitTabs {
            initContent()
        }
        viewModel.loadMarketData()

        loadMarketGuide(market)

        val radius = dp2px(20).toFloat()
        mBinding.layoutContent.background = DrawableUtils.createDrawable(
            R.color.front_bg_color_1,
            floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f
            )
        )
        mBinding.groupSecTag.background = DrawableUtils.createRoundDrawable(
            R.color.line_color,
            dp2px(50)
        )
        mBinding.viewTabMask.background = DrawableUtils.createGradient(
            R.color.transparent,
            R.color.front_bg_color_1,
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        )
    }

    /**
     * Fixed MarketConfig that answers with the market given at construction.
     */
    class MarketInfoProvider(private val market: String) :
        MarketConfig {
        override fun getCurrentMarket() = market
    }
}
