/*
 * Draws one options watchlist row as a layered view, with two fixed cells (last done and quote
 * change) followed by one text cell per configured option column. Each data setter reloads the
 * column list from the account service, stores the security, recomputes the layer rect and
 * invalidates the view. Every cell's text comes from headerText, which formats a header key
 * against the current security. Text size is 18sp when the account's list interaction is zoom and
 * 16sp otherwise.
 */
package com.melritec.watchlist.ui.widget.draw

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.melritec.android.mdaccount.export.entity.WatchHeaderData
import com.melritec.android.mdaccount.export.entity.WatchListHeaderData
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.spToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.watchlist.R
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder.DrawLayerScope
import com.melritec.watchlist.ui.widget.toStyledText
import com.melritec.watchlist.utils.HeaderValueFormatter
import lb.quote.gateway.OptionFieldsResponseOuterClass.OptionFieldsResponse.Security

class OptionsListDrawItemView(
    context: Context, attrs: AttributeSet?
) : BaseDrawLayerView(context, attrs) {

    internal val maxLines = 4
    /**
     * Minimum width of every cell; it is read only when the layer is built, so a new value shows
     * on the next build.
     */
    private var textWidth = 70.dp
    private val placeholder = "--"
    private val textColor = ContextCompat.getColor(context, R.color.text_color_1)
    private val nightTextColor = ContextCompat.getColor(context, R.color.text_color_1_night)

    private var security: Security? = null
    private val startIndex = 2
    /**
     * Entries are null when a column name has no matching header key; the layer builder skips
     * those, so no cell is drawn for them.
     */
    internal val headerDataList = arrayListOf<WatchListHeaderData?>()
    private val accountService: AccountService = ServiceRouter.accountService()
    /**
     * A null key gives "--"; otherwise the formatter result is used, or the key's own
     * defaultPlaceHolder when the formatter returns null.
     */
    internal fun headerText(key: WatchListHeaderData?) = key?.let {
        HeaderValueFormatter.format(context, it, security) ?: it.defaultPlaceHolder
    } ?: placeholder

    override val layerBuilder: DrawLayerScope.() -> Unit = {
        clear()
        val isZoom = (accountService.getListInteraction() == "zoom|YES")
        row(
            cap = {
                align = 64
                paddingStart = 12.dp
                height = 40.dp
            }
        ) {
            column(cap = {
                align = 64
                width = -2f
            }) {
                val headText =
                    headerText(WatchListHeaderData.HEADER_DATA_OPTIONS_LASTDONE)
                text(headText) {
                    fontSize = if (isZoom) spToPx(18) else spToPx(16)
                    // The value is formatted with the options key but styled with the general
                    // last-done key.
                    text = headText.toStyledText(WatchListHeaderData.HEADER_DATA_LASTDONE)
                    minWidth = textWidth
                    width = -2f
                    maxLines = this@OptionsListDrawItemView.maxLines
                }

            }
            column(cap = {
                minWidth = textWidth
                width = -2f
                align = 4
            }) {
                val headText =
                    headerText(WatchListHeaderData.HEADER_DATA_OPTIONS_QUOTE_CHANGE)
                text(headText) {
                    fontSize = if (isZoom) spToPx(18) else spToPx(16)
                    // Styled with the general quote-change key, as with the last-done cell.
                    text = headText.toStyledText(WatchListHeaderData.HEADER_DATA_QUOTE_CHANGE)
                    minWidth = textWidth
                    width = -2f
                    maxLines = this@OptionsListDrawItemView.maxLines
                }
            }
            // Dynamic cells follow headerDataList order, after the two fixed cells.
            headerDataList.forEach {
                it?.let {
                    val headText = headerText(it)
                    text(headText) {
                        fontSize = if (isZoom) spToPx(18) else spToPx(16)
                        text = headText.toStyledText(it)
                        minWidth = textWidth
                        width = -2f
                        maxLines = this@OptionsListDrawItemView.maxLines
                    }
                }
            }
        }
    }

    // The first startIndex header keys are drawn as the fixed columns above.
    private fun loadHeaders() {
        val headerList = accountService.getOptionColumns()
        headerDataList.clear()
        // For a column list of five names, indices 2 to 4 are kept, giving three dynamic cells; a
        // list of two or fewer names leaves headerDataList empty.
        for (i in startIndex until headerList.size) {
            headerDataList.add(
                WatchHeaderData.mDataMap[headerList[i] + "|options"]
            )
        }
    }


    /**
     * Updates the height and rect but does not invalidate, so the caller must trigger a redraw.
     */
    fun refreshLayerHeight(height: Float) {
        mLayerHeight = height
        refreshLayerRect()
    }

    /**
     * Neither invalidates nor recomputes the rect.
     */
    fun refreshTextWidth(textWidth: Float) {
        this.textWidth = textWidth
    }

    fun setData(data: Security?) {
        loadHeaders()
        this.security = data
        refreshLayerRect()
        invalidate()
    }

    fun setNoLastdone(data: Security?) {
        loadHeaders()
        this.security = data
        refreshLayerRect()
        invalidate()
    }

    /**
     * Clears the security, so every cell is formatted with no security data.
     */
    fun setNullPlaceholder(counterId: String) {
        loadHeaders()
        this.security = null
        this.refreshLayerRect()
        invalidate()
    }
}
