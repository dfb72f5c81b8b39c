/*
 * Shows a short company introduction for a stock in a ViewFlipper and, on tap, opens either a wiki
 * page or a content dialog. Data comes in three ways: `loadData` with a ready
 * `CompanyOneWordData`, `loadData` by counterId, which asks the activity-scoped
 * `StockDetailDataViewModel` to fetch it, or `setUnquoteData` with plain strings. Each way fills
 * the shared fields (`counterId`, `stockName`, `profile`, `showWiki`, `wikiUrl`) that the click
 * handlers read later, so a tap acts on whichever call ran last. Intro and profile stand in for
 * each other, so the view is hidden only when both are empty.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.intDpToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewCompanyOneWordBinding
import com.melritec.market.mvp.ui.dialog.CommonContentDialog
import com.melritec.market.mvvm.entity.CompanyOneWordData
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

class StockDetailOneWordView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout.
     */
    private val binding: StockNewDetailviewCompanyOneWordBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.stock_new_detailview_company_one_word, this, true
    )

    /**
     * Pages for the flipper. Every data path clears and refills this list before
     * `populateFlipper`. It holds one entry, or two when the wiki template adds its extra line.
     */
    private val textItems: MutableList<String> = ArrayList()
    /**
     * Stays null unless the context is an `FBaseActivity`. In that case `loadData(counterId, tpl)`
     * fetches nothing.
     */
    private var viewModel: StockDetailDataViewModel? = null

    init {
        if (context is FBaseActivity<*>) {
            // Scoped to the activity, so every view in the same activity gets the same
            // `StockDetailDataViewModel` instance.
            viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(StockDetailDataViewModel::class.java)
        }
    }

    private var profile: String? = null
    private var unquoteIntro: String? = null
    private var stockName: String? = null
    /**
     * Built on the first `showContentDialog` call and then reused. It keeps the title and profile
     * it was built with.
     */
    private var contentDialog: CommonContentDialog? = null

    private var counterId: String? = null
    /**
     * Set from the template id. It decides whether taps go to the wiki page and whether the extra
     * flipper line and the wiki/profile icon are used.
     */
    private var showWiki = false
    private var wikiUrl: String? = null

    // Opens the wiki page when the template supports it, otherwise shows the content dialog
    private fun onInfoClick() {
        TrackUtils.trackClick("overview-top", "wiki", counterId)
        // If `wikiUrl` is null here, a tap only records the tracking event.
        if (showWiki) {
            wikiUrl?.apply {
                ServiceRouter.wikiPage(this).start()
            }
        } else {
            showContentDialog()
        }
    }

    private fun loadIcon(data: CompanyOneWordData?) {
        // A null `data` leaves the current icon unchanged. An empty icon URL falls back to the app
        // logo.
        data?.apply {
            if (!icon.isNullOrEmpty()) {
                ImageLoader.load(binding.imgIcon, icon ?: "")
            } else {
                binding.imgIcon.setImageResource(R.mipmap.common_ic_app_logo)
            }
        }
    }

    private fun applyIconStyle() {
        if (LanguageUtils.isChinese()) {
            // The icon is resolved through the skin resources, so the active skin's version of the
            // wiki or profile image is used.
            binding.imgIcon.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.icon_wiki))
        } else {
            binding.imgIcon.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.icon_profile))
        }
        binding.imgIcon.background = DrawableUtils.createShapeDrawable(
            R.color.front_bg_color,
            dpToPx(100f),
            R.color.front_bg_color,
            intDpToPx(1)
        )
    }

    private fun showContentDialog() {
        if (contentDialog == null) {
            contentDialog = MarketUtils.createContentDialog(
                context,
                MarketUtils.formatStockTitle(stockName, counterId),
                profile
            )
        }
        // The dialog needs `supportFragmentManager`, so it is shown only when the context is an
        // `AppCompatActivity`. Otherwise nothing appears.
        with(context) {
            if (this is AppCompatActivity) {
                contentDialog?.show(supportFragmentManager, "StockDetailOneWordView")
            }
        }
    }

    fun getShareHideViews(): List<View> {
        // Returns a new list on each call, holding only the arrow image.
        return mutableListOf<View>().apply {
            add(binding.imgArrow)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun populateFlipper(context: Context, vf: ViewFlipper?) {
        // Clears earlier pages so that repeated loads do not stack duplicate pages.
        vf?.removeAllViews()
        for (content in textItems) {
            @SuppressLint("InflateParams")
            val view = (context as Activity).layoutInflater.inflate(R.layout.item_stock_oneword_text, null)
            view.findViewById<TextView>(R.id.tv_title)?.text = content
            vf?.addView(view)
            // Each page gets its own listener so that tapping the text reaches `onInfoClick`, the
            // same as tapping the rest of the view.
            view.setOnClickListener {
                onInfoClick()
            }
        }
        // Flipping runs only with two or more pages. For example, a wiki template gives intro plus
        // the sub-content line, two pages, so it flips. A single intro stays still.
        if (textItems.size > 1) {
            vf?.startFlipping()
        } else {
            vf?.stopFlipping()
        }
    }

    /**
     * Null data hides the view and leaves all fields untouched.
     */
    fun loadData(data: CompanyOneWordData?, showDivider: Boolean = true, counterId: String?, tpl: Int) {
        data?.let {
            this.counterId = counterId
            showWiki = CommonConst.isWikiTemplate(tpl)
            wikiUrl = it.wiki_url
            // Hidden only when both texts are empty. `binding.showWiki` is reset so no wiki
            // styling remains.
            if (it.intro.isNullOrEmpty() && (it.profile.isNullOrEmpty())) {
                visibility = View.GONE
                binding.showWiki = false
                return
            }
            binding.imgIcon.visibility = View.VISIBLE
            visibility = View.VISIBLE
            stockName = it.name
            // This changes the caller's object. With intro null and profile "P", intro becomes "P"
            // and profile stays "P". With intro "I" and profile empty, profile becomes "I".
            it.intro = if (!(it.intro.isNullOrEmpty())) {
                it.intro
            } else it.profile
            profile = if (!(it.profile.isNullOrEmpty())) {
                it.profile
            } else it.intro

            showDivider(showDivider)
            textItems.clear()
            textItems.add(it.intro ?: "")
            // The wiki template adds a second page, which starts flipping, and it uses the
            // language-based icon instead of the data's icon.
            if (showWiki) {
                textItems.add(context.getString(R.string.stock_oneword_sub_content))
                applyIconStyle()
            } else {
                loadIcon(it)
            }
            populateFlipper(context, binding.viewFlipper)
            binding.showWiki = showWiki
            setOnClickListener { onInfoClick() }
        } ?: let { visibility = View.GONE }
    }

    /**
     * Unlike `loadData`, intro and profile do not stand in for each other here. The view shows
     * only when `intro` is non-empty, wiki mode is off, and a tap always opens the content dialog.
     */
    fun setUnquoteData(
        counterId: String?,
        stockName: String?,
        intro: String? = null,
        profile: String? = null,
        icon: String?,
        showDivider: Boolean = true
    ) {
        this.counterId = counterId
        this.stockName = stockName
        this.profile = profile
        unquoteIntro = intro
        showDivider(showDivider)
        visibility = if (!intro.isNullOrEmpty()) {
            textItems.clear()
            textItems.add(intro)
            populateFlipper(context, binding.viewFlipper)
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.showWiki = false
        // Wraps the icon in a temporary `CompanyOneWordData` so that `loadIcon` can pick between
        // the URL and the logo.
        val data = CompanyOneWordData(intro = intro, icon = icon)
        loadIcon(data)
        setOnClickListener { showContentDialog() }
    }

    fun showDivider(showDivider: Boolean) {
        binding.showLine = showDivider
    }

    /**
     * `showWiki` is set before the fetch, so the success callback uses the template given here.
     * The callbacks run later, and the second one (failure) hides the view.
     */
    fun loadData(counterId: String?, tpl: Int, showDivider: Boolean = true) {
        this.counterId = counterId
        showWiki = CommonConst.isWikiTemplate(tpl)
        viewModel?.apply {
            fetchOneWordData(counterId, {
                // Same rules as the other `loadData`, applied to the fetched item.
                if (!it.intro.isNullOrEmpty() || !it.profile.isNullOrEmpty()) {
                    wikiUrl = it.wiki_url
                    binding.imgIcon.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                    stockName = it.name
                    it.intro = if (!(it.intro.isNullOrEmpty())) {
                        it.intro
                    } else it.profile
                    profile = if (!(it.profile.isNullOrEmpty())) {
                        it.profile
                    } else it.intro

                    showDivider(showDivider)
                    textItems.clear()
                    textItems.add(it.intro ?: "")
                    if (showWiki) {
                        textItems.add(context.getString(R.string.stock_oneword_sub_content))
                        applyIconStyle()
                    } else {
                        loadIcon(it)
                    }
                    populateFlipper(context, binding.viewFlipper)
                    binding.showWiki = showWiki
                    setOnClickListener { onInfoClick() }
                } else {
                    visibility = View.GONE
                    binding.showWiki = false
                }
            }, {
                visibility = View.GONE
            })
        }
    }
}
