/*
 * Builds the company-profile card for a stock that has no quote. loadData must run first: it takes
 * the unquoted detail and counter id from the host, marks whether the stock is unlisted, and
 * fetches the activity-scoped NoQuoteViewModel. It then calls populateTags, which fills the label
 * list and builds its adapter, and initView, which binds the profile text collapsed to three
 * lines. Tapping a label writes its position into the view model's LiveData for this counter id
 * and asks the host to switch tab. Tapping the profile toggles it between collapsed and full
 * height.
 */
package com.melritec.market.mvp.ui.widget.stocknoquote

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.kotlin.extends_.setCompoundDrawable
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.ItemNoQuoteLabelBinding
import com.melritec.market.databinding.MarketViewDetailNoQuoteCompanyOverviewBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvvm.entity.QuoteTag
import com.melritec.market.mvvm.entity.UnQuoteDetail
import com.melritec.market.mvvm.viewmodel.NoQuoteViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import ui.ViewHelper
import skin.support.content.res.SkinCompatResources
import unnamed.getActivity

/**
 * @Description
 * 没有报价的股票公司简介
 */
class StockDetailNoQuoteCompanyOverView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    private val tvTypeNotIpo by lazyFindView<TextView>(R.id.tv_type_not_ipo)
    private val tvHtmlContent by lazyFindView<TextView>(R.id.tv_html_content)
    private val tvEmptyCompanyIntro by lazyFindView<TextView>(R.id.tv_empty_company_intro)
    private val rvLabels by lazyFindView<RecyclerView>(R.id.rv_labels)
    /**
     * Set only in loadData, so populateTags and initView must run after it has been assigned.
     */
    lateinit var mUnQuoteDetail: UnQuoteDetail

    /**
     * Obtained from ViewModelProvider with the activity, so it is the activity-scoped instance and
     * not one owned by this view; it is assigned only when the activity is a FragmentActivity.
     */
    lateinit var viewModel: NoQuoteViewModel

    /**
     * Inflated without attaching, then added by hand in init.
     */
    private val binding: MarketViewDetailNoQuoteCompanyOverviewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_detail_no_quote_company_overview, this, false)

    init {
        addView(binding.root)
        ViewHelper.setupView(binding.contentLayout)
        // The same rounded 8dp background is rebuilt in applySkin so that a skin change picks up
        // the new colour.
        binding.root.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
    }

    /**
     * false means the profile is held to three lines; onProfileClick flips it.
     */
    private var expanded = false
    /**
     * Set from QuoteUtils.isUnlisted in loadData; it picks the tab key in onLabelClick and whether
     * the not-IPO label shows.
     */
    private var unlisted = false

    /**
     * Stays empty until loadData runs, and while it is empty populateTags builds nothing.
     */
    private var counterId: String = ""
    /**
     * A single list instance that each adapter wraps; populateTags refills it in place rather than
     * replacing it.
     */
    private val tags: ArrayList<QuoteTag>? = ArrayList()

    /**
     * The LiveData is updated only if selectedTagIndexMap already holds an entry for this counter
     * id; clicking the third label sets it to 2. The index is set before the tab switch is
     * requested.
     */
    private fun onLabelClick(tag: QuoteTag, holder: RecyclerView.ViewHolder, i: Int) {
        if (viewModel != null && viewModel.selectedTagIndexMap[counterId] != null) {
            val liveData = viewModel.selectedTagIndexMap[counterId]!!
            liveData.value = i
        }
        if (unlisted) {
            iStockDetailInterface?.cutTab("unlisted_relate_stock")
        } else {
            iStockDetailInterface?.cutTab("relate_stock")
        }
    }

    /**
     * 初始化标签
     */
    private fun populateTags() {
        // With no counter id the labels are neither refilled nor rebuilt.
        if (!TextUtils.isEmpty(counterId)) {
            val tags = mUnQuoteDetail.tags
            // Null tags leave the previous list and adapter in place.
            if (tags != null) {
                // Refills the same list the adapter is built on.
                this.tags!!.clear()
                this.tags.addAll(tags)
                // Builds and attaches a new adapter on every call.
                initRecyclerView()
            }
        }
    }

    @SensorsDataInstrumented
    private fun onProfileClick(view: View) {
        // Collapsed means three lines and expanded means Int.MAX_VALUE lines; the flag is flipped
        // after maxLines is set.
        if (expanded) {
            tvHtmlContent.maxLines = 3
        } else {
            tvHtmlContent.maxLines = Int.MAX_VALUE
        }
        expanded = !expanded
        // Reports the click to the analytics auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun initRecyclerView() {
        val list = tags
        // Wraps the shared tags list, so the adapter shows whatever populateTags last copied into
        // it; every row uses item_no_quote_label.
        val adapter: BaseBindingAdapter<ItemNoQuoteLabelBinding, QuoteTag> = object : BaseBindingAdapter<ItemNoQuoteLabelBinding, QuoteTag>(list) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_no_quote_label
            }

            override fun onBindItem(binding: ItemNoQuoteLabelBinding?, item: QuoteTag?, position: Int, holder: BaseViewHolder?) {
                if (holder != null && binding != null) {
                    binding.vm = item
                    val tvTag: TextView = binding.tvTag
                    // Adds the right-arrow drawable at 6×9 dp, tinted with text_color_1.
                    tvTag.setCompoundDrawable(SkinCompatResources.getDrawable(binding.tvTag.context, R.mipmap.common_arrow_right_new), dp(6), dp(9), R.color.text_color_1, 3)
                }
            }


        }

        // Passes the clicked position on as the index stored in the view model.
        adapter.setOnItemClickListener { tag, holder, i -> onLabelClick(tag, holder, i) }
        rvLabels.adapter = adapter
        // initRecyclerView can run on every loadData, so the 8dp spacing decoration is added only
        // the first time; without this check the spacing would stack up.
        if (rvLabels.itemDecorationCount == 0) {
            rvLabels.addItemDecoration(RecyclerViewItemDecoration.Builder(context)
                    .setOrientation(0)
                    .setSpace(DensityUtils.dip2px(8f))
                    .build()
            )
        }
    }


    private fun initView() {
        tvHtmlContent.text = mUnQuoteDetail.profile
        // The trim drops every char up to ' ', so a profile of "  \n" counts as empty; the text is
        // hidden and the empty-intro placeholder is shown instead.
        tvHtmlContent.visibility = if (TextUtils.isEmpty(mUnQuoteDetail.profile!!.trim { it <= ' ' })) View.GONE else View.VISIBLE
        tvEmptyCompanyIntro.visibility = if (tvHtmlContent.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // Resets the text to three lines on every load.
        tvHtmlContent.maxLines = 3
        tvHtmlContent.setOnClickListener { this.onProfileClick(it) }
    }

    override fun applySkin() {
        super.applySkin()
        binding.root.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
    }


    override fun loadData(counterId: String) {
        // Without a host or its stock detail, nothing is bound and the lateinit fields stay unset.
        if (iStockDetailInterface == null || iStockDetailInterface?.getStockDetail() == null) {
            return
        }

        // The counterId parameter is not used; the id always comes from the host.
        mUnQuoteDetail = iStockDetailInterface!!.getUnQuoteStockDetail()
        this.counterId = iStockDetailInterface!!.getCounterId()
        this.unlisted = QuoteUtils.isUnlisted(this.counterId)
        getActivity()?.let {
            if (it is FragmentActivity) {
                viewModel = ViewModelProvider(it).get(NoQuoteViewModel::class.java)
            }
        }
        tvTypeNotIpo.visibility = if (unlisted) View.VISIBLE else View.GONE
        if (unlisted) {
            // Wraps the not-IPO string in full-width parentheses after the name.
            tvTypeNotIpo.text = String.format("（%s）", resources.getString(R.string.market_stock_not_ipo))
        }
        // Must follow the assignments above, because both populateTags and initView read
        // mUnQuoteDetail and counterId.
        populateTags()
        initView()
    }

    /**
     * Left empty, so data is bound only through loadData.
     */
    override fun refreshData() {
    }
}
