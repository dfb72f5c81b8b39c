package com.melritec.watchlist.ui.widget.draw.layer

import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.spToPx
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder.DrawLayerScope
import com.melritec.watchlist.ui.widget.toStyledText

/**
 * How a watchlist row draws its quote columns in one list mode (WatchListMode): each column 92dp
 * wide, its text at the end, coloured by rise or fall.
 */
abstract class ModeLayer {
    protected lateinit var provider: DrawDataProvider

    fun setDataProvider(provider: DrawDataProvider) {
        this.provider = provider
    }

    protected open val fontSize: Float
        get() = if (provider.isPortAiMode()) spToPx(15) else spToPx(16)

    abstract fun layerBuilder(): DrawLayerScope.() -> Unit

    protected fun DrawLayerScope.column(value: String, style: CharSequence, click: (() -> Unit)? = null) = text(value) {
        width = 92.dp
        align = DrawLayerBuilder.CENTER_VERTICAL
        textAlign = DrawLayerBuilder.END
        fontSize = this@ModeLayer.fontSize
        text = style
        onClick = click
    }

    /** Every column of the row side by side (the row scrolls sideways when they don't fit). */
    protected fun DrawLayerScope.allColumns() {
        matchParentHeight()
        row({ align = DrawLayerBuilder.CENTER_VERTICAL }) {
            provider.headers().forEach { header ->
                val value = provider.headerValue(header)
                column(value, header?.let { value.toStyledText(it) } ?: value)
            }
        }
    }
}

/** Sliding mode: all the chosen columns. */
class ScrollerModeLayer : ModeLayer() {
    override fun layerBuilder(): DrawLayerScope.() -> Unit = { allColumns() }
}

/** Enlarged mode: the same columns in a larger font. */
class ZoomModeLayer : ModeLayer() {
    override val fontSize: Float
        get() = spToPx(18)

    override fun layerBuilder(): DrawLayerScope.() -> Unit = { allColumns() }
}

/**
 * Tap mode: the first column, then the change; a tap on the change tells the row
 * (DrawDataProvider.onStockChgClick).
 */
class ClickModeLayer : ModeLayer() {
    override fun layerBuilder(): DrawLayerScope.() -> Unit = {
        matchParentHeight()
        row({ align = DrawLayerBuilder.CENTER_VERTICAL }) {
            provider.headers().forEach { header ->
                if (header?.key == HeaderMore) {
                    val change = provider.changeValue()
                    column(change, change.toStyledText(header), provider::onStockChgClick)
                } else {
                    val value = provider.headerValue(header)
                    column(value, header?.let { value.toStyledText(it) } ?: value)
                }
            }
        }
    }

    companion object {
        const val HeaderMore = "more"
    }
}
