/*
 * Draws one horizontal list row for an option security by building draw layers: a last-done
 * column, a quote-change column, then one column per entry in headerDataList. The layer builder
 * reads headerDataList and security whenever it runs. Each public setter rebuilds headerDataList
 * from the account's option column order, stores the security (or null), then calls
 * refreshLayerRect and invalidate. Every column's text comes from formatValue.
 */
package com.melritec.watchlist.ui.widget.draw

import android.content.Context
import android.util.AttributeSet
import com.melritec.android.mdaccount.export.entity.WatchHeaderData
import com.melritec.android.mdaccount.export.entity.WatchListHeaderData
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.spToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import com.melritec.watchlist.ui.widget.textColorOf
import com.melritec.watchlist.utils.HeaderValueFormatter
import lb.quote.gateway.OptionFieldsResponseOuterClass

class HoriOptionsWatchListDrawItemView(context: Context, attrs: AttributeSet?) :
    BaseDrawLayerView(context, attrs) {
    private val placeholder = "--"
    private var security: OptionFieldsResponseOuterClass.OptionFieldsResponse.Security? = null
    internal val columnWidth = 70.dp

    private val accountService = ServiceRouter.accountService()
    // Sorted option headers before this index are not drawn as trailing columns
    private val headerStartIndex = 2
    internal val headerDataList = arrayListOf<WatchListHeaderData?>()

    /**
     * The builder reads the current headerDataList and security, so the setters fill both before
     * calling refreshLayerRect.
     */
    override val layerBuilder: DrawLayerBuilder.DrawLayerScope.() -> Unit = {
            matchParentWidth()
            matchParentHeight()
            row({
                align = 64
                paddingStart = 16.dp
                height = 40.dp
            }) {
                column({
                    align = 64
                    height = -2f
                }) {
                    formatValue(WatchListHeaderData.HEADER_DATA_OPTIONS_LASTDONE).let {formattedStr ->
                        text(formattedStr, {
                            fontSize = spToPx(16)
                            // The text comes from the options last-done header, but the colour is
                            // chosen with the plain last-done header.
                            textColor = textColorOf(formattedStr, WatchListHeaderData.HEADER_DATA_LASTDONE)
                            width = columnWidth
                            height = -2f
                            // Qualified so the view's textAlign is used instead of a textAlign the
                            // style scope may have.
                            textAlign = this@HoriOptionsWatchListDrawItemView.textAlign
                        })
                    }
                }

                column({
                    width = columnWidth
                    height = -2f
                    align = 4
                }) {
                    formatValue(WatchListHeaderData.HEADER_DATA_OPTIONS_QUOTE_CHANGE).let {formattedStr ->
                        text(formattedStr, {
                            fontSize = spToPx(16)
                            textColor = textColorOf(formattedStr, WatchListHeaderData.HEADER_DATA_QUOTE_CHANGE)
                            width = columnWidth
                            height = -2f
                            textAlign = this@HoriOptionsWatchListDrawItemView.textAlign
                        })
                    }
                }
                // Null entries from failed map lookups in updateHeaders are skipped, so they take
                // no column.
                for (item in headerDataList) {
                    item?.let { itItem ->
                        formatValue(itItem).let { formattedStr ->
                            text(formattedStr, {
                                fontSize = spToPx(16)
                                textColor = textColorOf(formattedStr, itItem)
                                width = columnWidth
                                height = -2f
                                textAlign = this@HoriOptionsWatchListDrawItemView.textAlign
                            })
                        }
                    }
                }
            }
        }
    internal val textAlign = 4
    /**
     * A null header gives "--". A non-null header whose formatter result is null gives that
     * header's own defaultPlaceHolder. A null security is still passed to the formatter.
     */
    internal fun formatValue(header: WatchListHeaderData?): String {
        header?.let {
            return HeaderValueFormatter.format(context, header, security) ?: header.defaultPlaceHolder
        }
        return placeholder
    }

    private fun updateHeaders() {
        val headerOrderList = accountService.getOptionColumns()
        val optionsHeaderList = WatchHeaderData.mAllData
                .filter { it.group == "options" && it.enable }
                .toMutableList()
        // Keys missing from headerOrderList get index -1 and sort ahead of listed ones, and the
        // stable sort keeps their mAllData order. Example: order ["a","b"] and keys c, b, a give
        // c, a, b.
        optionsHeaderList.sortWith { first, second ->
            headerOrderList.indexOfFirst { name -> name == first.key }
                .compareTo(headerOrderList.indexOfFirst { name -> name == second.key })
        }
        val optionsHeaderDataList = optionsHeaderList.map {
                    it.key
                }
        // Cleared first so repeated setter calls don't pile up columns.
        headerDataList.clear()
        // With two or fewer enabled option headers the range is empty, and headerDataList stays
        // empty.
        for (index in headerStartIndex until optionsHeaderDataList.size) {
            // Lookup key is the header key plus "|options". A missing key adds null.
            headerDataList.add(WatchHeaderData.mDataMap["${optionsHeaderDataList[index]}|options"])
        }
    }

    /**
     * updateHeaders runs on every call, so changes to the account's column order show up on the
     * next bind.
     */
    fun setData(data: OptionFieldsResponseOuterClass.OptionFieldsResponse.Security?) {
        updateHeaders()
        security = data
        refreshLayerRect()
        invalidate()
    }

    /**
     * Does the same steps as setData.
     */
    fun setNoLastdone(data: OptionFieldsResponseOuterClass.OptionFieldsResponse.Security?) {
        updateHeaders()
        security = data
        refreshLayerRect()
        invalidate()
    }

    /**
     * Drops the stored security, so every column is formatted with a null security.
     */
    fun setNullPlaceholder(counterId: String) {
        updateHeaders()
        security = null
        refreshLayerRect()
        invalidate()
    }
}
