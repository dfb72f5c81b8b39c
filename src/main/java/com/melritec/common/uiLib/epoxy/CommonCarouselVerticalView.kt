/*
 * A vertical, non-snapping CommonCarousel whose height can be capped two ways. The maxHeight XML
 * attribute limits the measure spec passed down. The modelHeight prop then clamps the measured
 * result. The inherited per-item sizing divides height, because the layout manager is vertical.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.R
import kotlin.jvm.JvmOverloads

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
open class CommonCarouselVerticalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonCarousel(context, attrs, defStyleAttr) {
    /**
     * Read from the MaxHeightRecyclerView_maxHeight attribute, and 0 when it is absent. A negative
     * result, such as match_parent or wrap_content, fails the > 0 check and so sets no cap.
     */
    private var maxHeight: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView).apply {
            maxHeight = getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight)
            recycle()
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    /**
     * Any positive value clamps the measured height on the next measure pass. The default of 0
     * leaves the height alone.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var modelHeight: Float = 0f

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (maxHeight > 0) {
            // This replaces the parent's height spec completely with AT_MOST maxHeight, so the
            // list grows with its content up to the cap.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
        if (modelHeight > 0) {
            // Clamping happens after measuring. For example, maxHeight 600 with 900 px of content
            // measures 600, and a modelHeight of 400 then reduces it to 400.
            setMeasuredDimension(measuredWidth, Math.min(measuredHeight, modelHeight.toInt()))
        }
    }
}
