/*
 * Fetches and shows one tab's options list as either an empty state or a header with up to four
 * rows in a vertical carousel. initParam must set the tab and dataType before the view is
 * attached, because attaching runs loadData and then refreshData, which builds the request from
 * them. Results go through setData into dataList, and each requestModelBuild makes the builder in
 * init read dataList, indexItem and dataType again.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melritec.core.uitls.LogUtils
import com.melritec.common.uiLib.epoxy.CommonCarouselVerticalView
import com.melritec.common.uiLib.epoxy.commonEmptyModel
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListDetailEntity
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListDetailItem
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem
import callback.RequestCallback2
import skin.support.constraint.SkinCompatConstraintLayout

class MarketOptionsListPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SkinCompatConstraintLayout(
    context,
    attrs,
    defStyle
) {

    /**
     * Lazy, so the lookup runs on first use, after init has inflated the layout that holds this
     * id.
     */
    private val rvPage by lazy { findViewById<CommonCarouselVerticalView>(R.id.rv_options_list_page)!! }

    private var indexItem: MarketOptionsListIndexItem? = null
    /**
     * Starts empty so the first loadData fetches; it is read only by the model builder in init.
     */
    private var dataList: List<MarketOptionsListDetailItem> = ArrayList()
    private var dataType = ""

    private fun setData(pageDataList: List<MarketOptionsListDetailItem>) {
        // A result that arrives after detach is dropped, and dataList keeps its old value.
        if (!isAttachedToWindow) return
        dataList = pageDataList
        rvPage.requestModelBuild()
    }

    fun initParam(tab: MarketOptionsListIndexItem?, dataType: String) {
        indexItem = tab
        this.dataType = dataType
    }

    fun loadData() {
        // A page with rows is not fetched again, but an empty or failed result leaves dataList
        // empty, so the next attach retries.
        if (dataList.isNotEmpty()) return
        refreshData()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadData()
    }

    fun refreshData() {
        //更新数据
        LogUtils.log("测试期权", "${javaClass.simpleName}  dataType:$dataType refreshData tabs:$indexItem")
        // With no tab set, no request is made and the page keeps its current rows.
        indexItem?.let {
            ApiRequestHelper.request(
                MarketApi2.getOptionsListDetail(
                    it.key,
                    it.master_indicator ?: "",
                    it.default_order ?: "desc",
                    0,
                    4,
                    "index",
                    dataType
                ),
                object :
                    RequestCallback2<MarketOptionsListDetailEntity>() {
                    // Cached and fresh responses are handled the same way; a null result or a null
                    // list becomes an empty list, which shows the empty state.
                    override fun onReqSuccess(
                        isCache: Boolean,
                        result: MarketOptionsListDetailEntity?
                    ) {
                        setData(result?.list?.toMutableList() ?: arrayListOf())
                    }

                    override fun onReqFailed(statusCode: Int, msg: String?) {
                        // A failure replaces any earlier rows with the empty state.
                        setData(mutableListOf())
                    }
                })
        }
    }

    init {
        View.inflate(context, R.layout.market_discover_options_list_page_view, this)

        // Empty state, or a header followed by at most 4 items
        rvPage.withModels {
            dataList?.apply {
                if (isEmpty()) {
                    commonEmptyModel {
                        id("MarketOptionsListPageView-empty")
                        textRes(R.string.common_no_data)
                        imageRes(R.mipmap.common_list_empty)
                        full(true)
                    }
                } else {
                    // The header gets the same tab and dataType that built the request.
                    this@MarketOptionsListPageView.let {
                        marketOptionsListHeaderModel {
                            id("MarketOptionsListHeaderView")
                            tabEntity(it.indexItem)
                            dataType(it.dataType)
                        }
                    }

                    // Example: 6 rows give subList(0, 4), so the header and rows 0 to 3 are shown;
                    // 3 rows are shown unchanged.
                    val take = if (this.size > 4) {
                        this.subList(0, 4)
                    } else this

                    this@MarketOptionsListPageView.let {
                        take.forEachIndexed { index, marketOptionsListDetailItem ->
                            marketOptionsListPageItemModel {
                                // Ids come from the row position, so a rebuild with new rows
                                // reuses the same ids.
                                id("marketOptionsListPageItemView$index")
                                item(marketOptionsListDetailItem)
                                tabItem(it.indexItem)
                            }
                        }
                    }
                }
            }
        }
    }
}
