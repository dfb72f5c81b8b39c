/*
 * Shows a single message for an empty data state. Epoxy props set the text and the row's height
 * and width. With no layout params yet, either size setter creates them and takes the other
 * dimension from the view's current size.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import appcontext.AppContextHolder
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.market.R
import skin.support.widget.SkinCompatRelativeLayout

@ModelView(defaultLayout = 15671)
class MarketCommonEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Read from the application context at construction; it is the text used when setEmptyText
     * gets no argument.
     */
    val emptyData: String = AppContextHolder.getContext().getString(R.string.market_common_data_empty)

    private val emptyText: TextView by bindView(R.id.marketEmpty)

    @ModelProp
    @JvmOverloads
    fun setEmptyText(empty: String = emptyData) {
        emptyText.text = empty
    }

    @ModelProp
    fun setHeight(height:Int){
        // Before the first layout the view's width is 0, so new params made here take that width
        // unless setWidth changes it later.
        if(layoutParams==null){
            layoutParams= ViewGroup.LayoutParams(width,height)
        }else{
            layoutParams.height=height
            // Setting the params again makes the view lay itself out with the new height.
            layoutParams = layoutParams
        }
    }

    @ModelProp
    fun setWidth(width:Int){
        if(layoutParams==null){
            layoutParams= ViewGroup.LayoutParams(width,height)
        }else{
            // A width of -1 (MATCH_PARENT) is skipped here, so the existing width stays.
            if(width!=-1){
                layoutParams.width=width
            }
            layoutParams = layoutParams
        }
    }
}
