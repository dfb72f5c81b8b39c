/*
 * Epoxy carousel that shows its child models in a two-column vertical grid with no snapping and no
 * built-in item spacing. It matches the sibling grid carousel except that the spacing comes from
 * VerticalGridSpacingDecoration, which is attached once in init.
 */
package com.melritec.market.mvp.ui.widget.industry

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelView

@ModelView(
        saveViewState = true,
        autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT
)
class CarouselGrideItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Carousel(context, attrs, defStyleAttr) {

    init {
        addItemDecoration(VerticalGridSpacingDecoration())
    }

    override fun getSnapHelperFactory(): SnapHelperFactory? {
        return null
    }

    /**
     * Zero keeps Carousel from adding its default gap, which would otherwise stack with the
     * decoration's spacing.
     */
    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return 0
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two spans, vertical and not reversed: models fill left then right, row by row.
        return NoScrollGridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
    }
}
