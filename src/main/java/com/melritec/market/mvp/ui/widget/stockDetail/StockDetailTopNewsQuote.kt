/*
 * Shows a stock's top news in a list that can be folded down to its first item. On construction
 * the view inflates its layout, attaches the adapter, restores the saved expand flag and shows any
 * cached news for the counter, or hides itself when there is none. loadData fetches fresh news
 * through the view model, and updateNews replaces the list, notifies the result callback and
 * redraws through show. show fills the adapter with all items or only the first, reports
 * exposures, and sets up the count label, the arrow and the expand toggle. The toggle stores the
 * read ids and the expand flag in preferences. On detach the adapter's current rows are written
 * back to the cache.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.base.FBaseActivity
import com.melritec.common.base.BaseCallbacks
import com.melritec.common.kotlin.extends_.dpToPxF
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewImportantNewsQuoteBinding
import com.melritec.market.mvp.ui.utils.PageNameHelper
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.entity.StockTopNewsBean
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import com.melritec.market.config.QuoteCacheProvider
import prefs.AppPreferences
import unnamed.setVisible

class StockDetailTopNewsQuote(context: Context, attrs: AttributeSet?) :
    BaseStockDetailConstraintView(context, attrs) {
    private var resultCallback: BaseCallbacks.ValueCallback2<Boolean>? = null
    private val binding: StockNewDetailviewImportantNewsQuoteBinding
    private var newsList = mutableListOf<StockTopNewsBean>()
    private var counterId: String? = null
    /**
     * Set from the saved preference in init. When false, only the first news item is displayed.
     */
    private var expanded = true
    private var newsAdapter: StockTopNewsAdapter? = null
    private var viewModel: StockDetailDataViewModel? = null
    private var omitActions: String? = null
    // Target ids whose exposure has already been reported
    private val trackedTargetIds = mutableSetOf<String>()

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.stock_new_detailview_important_news_quote,
            this,
            true
        )
        newsAdapter = StockTopNewsAdapter(ArrayList())
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(StockDetailDataViewModel::class.java)
        }
        setPadding(0, 0, 0, 4.dpToPxF().toInt())
        setBackgroundResource(R.color.front_bg_color_1)
        binding.rvNews.adapter = newsAdapter
        expanded = AppPreferences.getBoolean("key_top_news_expand", true)
        // Cached news is shown at once, so the view has content before any fetch. A null or empty
        // cache hides the view.
        val listCache = QuoteCacheProvider.instance().getTopNews(getCounterId())
        if (listCache != null && listCache.size > 0) {
            updateNews(listCache)
        } else {
            setVisible(false)
        }
    }

    // True when at least one news id is missing from the ids stored as already read
    private fun hasUNReadNews(): Boolean {
        // Read ids are stored joined by "_", for example "12_15". A news item with id 17 is not in
        // that split list, so the result is true. An empty news list gives false.
        val readInfos = AppPreferences.getString("top_news_" + getCounterId(), "")
        newsList.forEach {
            if (!readInfos!!.split("_").contains(it.id.toString())) {
                return true
            }
        }
        return false
    }

    private fun updateNews(list: List<StockTopNewsBean>) {
        newsList.clear()
        newsList.addAll(list)
        // A folded view is opened again when unread news exists. An expanded view stays expanded
        // either way.
        if (!expanded) {
            expanded = hasUNReadNews()
        }
        // The callback fires before show. An empty list still calls show, but show changes nothing
        // then, so the previous rows and visibility remain.
        resultCallback?.onCallback(newsList.size > 0)
        show()
    }

    override fun loadData(counterId: String) {
        // The id comes from iStockDetailInterface, with "" as fallback. The counterId parameter is
        // not used.
        val currentCounterId = iStockDetailInterface?.getCounterId() ?: ""
        this.counterId = currentCounterId
        viewModel?.fetchTopNews(currentCounterId, omitActions) { data ->
            updateNews(data.activities ?: emptyList())
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The adapter holds only what is displayed, so a folded view caches just its first item.
        QuoteCacheProvider.instance().saveTopNews(counterId, newsAdapter?.data)
    }

    fun setData(style: Int = 0, back: BaseCallbacks.ValueCallback2<Boolean>?) {
        this.style = style
        // The callback is stored before the fetch starts, so the fetch result can reach it.
        this.resultCallback = back
        loadData(counterId ?: "")
    }

    fun setOmitActions(omit_actions: String? = null) {
        this.omitActions = omit_actions
    }

    override fun refreshData() {
    }

    fun show() {
        if (newsList.size > 0) {
            visibility = View.VISIBLE
            if (expanded) {
                newsAdapter?.replaceData(newsList.subList(0, newsList.size))
                // Exposure is reported for every visible item on each show. trackNewsExpose sends
                // NewsTrackReporter only one report per target id.
                newsList.forEach { trackNewsExpose(it) }
            } else {
                newsAdapter?.replaceData(newsList.subList(0, 1))
                trackNewsExpose(newsList.subList(0, 1)[0])
            }
            newsAdapter?.notifyDataSetChanged()
            // With three items folded, the label reads "(3)". A single item never shows a count.
            if (!expanded && newsList.size > 1) {
                binding.tvCount.setVisible(true)
                binding.tvCount.text = "(" + newsList.size + ")"
            } else {
                binding.tvCount.setVisible(false)
            }
            // The listener is replaced on every show. Each toggle records all current ids as read,
            // so hasUNReadNews stays false until a new id arrives.
            binding.llExpand.setOnClickListener {
                expanded = !expanded
                val infoIds = getInfoIDs()
                AppPreferences.putString("top_news_$counterId", infoIds)
                AppPreferences.putBoolean("key_top_news_expand", expanded)
                show()
            }

            // The arrow is hidden for a single item, but tapping llExpand still flips the flag.
            binding.ivArrow.setVisible(newsList.size > 1)
            binding.ivArrow.setImageResource(
                if (expanded) R.mipmap.market_common_up_small else R.mipmap.market_common_down_small
            )
        }
    }

    private fun getInfoIDs(): String {
        // Ids 12 and 15 build "12_15_", and the trailing separator is then cut to give "12_15". An
        // empty list gives "".
        val infoIds = StringBuffer()
        newsList?.forEach {
            infoIds.append(it.id).append("_")
        }
        var info = infoIds.toString()
        if (info.endsWith("_")) {
            info = info.substring(0, info.length - 1)
        }
        return info
    }

    fun trackTopInfoClick(data: StockTopNewsBean?) {
        // Live targets are also sent to TrackHelper. The news click report is sent for every item.
        if (data?.target_type == "Live") {
            data?.target_id?.let {
                TrackHelper.trackClick(it, "\u4e2a\u80a1\u9876\u90e8", "\u76f4\u64ad", null, null)
            }
        }
        NewsTrackReporter.reportNewsClick(
            data?.action_title_cn, data?.target_id,
            iBaseSecurityInfoProvide?.stockName,
            data?.counter_id,
            data?.target_meta?.tracking_info
        )
    }


    private fun trackNewsExpose(data: StockTopNewsBean?) {
        // This TrackHelper exposure is not limited by trackedTargetIds. Only the reporter call
        // below is.
        if (data?.target_type == "Live") {
            data?.target_id?.let {
                TrackHelper.trackExposure(it, "\u4e2a\u80a1\u9876\u90e8", "\u76f4\u64ad", null, null)
            }
        }
        if (!trackedTargetIds.contains(data?.target_id)) {
            NewsTrackReporter.reportNewsExpose(
                data?.action_title_cn, data?.target_id,
                iBaseSecurityInfoProvide.stockName,
                counterId,
                data?.target_meta?.tracking_info
            )
            // A null target id is recorded as "".
            trackedTargetIds.add(data?.target_id ?: "")
        }
    }

    override fun applySkin() {
        super.applySkin()
        // The background is applied again after the base skin update, as in init.
        setBackgroundResource(R.color.front_bg_color_1)
    }

    inner class StockTopNewsAdapter(data: MutableList<StockTopNewsBean>) : BaseQuickAdapter<StockTopNewsBean, BaseViewHolder>
        (R.layout.item_stock_important_news_index, data)
    {
        override fun convert(viewHolder: BaseViewHolder, item: StockTopNewsBean) {
            // A missing icon is loaded as "", with the placeholder taken from the skin resources.
            ImageLoader.loadImage(
                viewHolder.getView(R.id.img_type),
                item?.icon ?: "",
                skin.support.content.res.SkinCompatResources.getDrawable(
                    context,
                    R.mipmap.common_place_holder_rect
                )
            )
            viewHolder.getView<TextView>(R.id.tv_title)?.text = item?.title.toString()
            viewHolder.getView<View>(R.id.container).setOnClickListener {
                // The open callback is empty. The click is reported after the open call.
                MarketUtils.openTopNews(item, PageNameHelper.getPageName("quote")) {
                }
                trackTopInfoClick(item)
            }
        }
    }
}
