/*
 * A RecyclerView that shows a fixed legend of nine change values, ascending from -5.0 to 5.0,
 * through GlobalIndustryColorAdapter. The item size and text size come from XML attributes, with
 * defaults of 38dp and 9.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.kotlin.extends_.dpFloat
import com.melritec.market.R
import com.melritec.market.mvvm.adapter.GlobalIndustryColorAdapter
import com.melritec.market.mvvm.entity.IndustryColorData

class MarketIndustryColorRecycleView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RecyclerView(context, attributes, defStyleAttr) {

    init {
        initView(attributes)
    }

    fun initView(attributes: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attributes, R.styleable.MarketIndustryColorRecycleView)
        val colorSize =
            typeArray.getDimension(R.styleable.MarketIndustryColorRecycleView_color_size, dpFloat(38))
        val colorTextSize = typeArray.getFloat(R.styleable.MarketIndustryColorRecycleView_color_text_size, 9f)
        // Recycled only after both attributes have been read; the TypedArray must not be used
        // after this call.
        typeArray.recycle()
        val list = arrayListOf(-5.0, -5.0, -2.0, -0.5, 0.0, 0.5, 2.0, 5.0, 5.0)
        val temp = mutableListOf<IndustryColorData>()
        list.forEach {
            val industryColorData = IndustryColorData()
            industryColorData.chg = it
            temp.add(industryColorData)
        }
        // The item size is truncated to whole pixels. Calling initView again replaces the adapter
        // with a new one.
        adapter = GlobalIndustryColorAdapter(temp, -1, colorSize.toInt(), colorTextSize)
    }
}
