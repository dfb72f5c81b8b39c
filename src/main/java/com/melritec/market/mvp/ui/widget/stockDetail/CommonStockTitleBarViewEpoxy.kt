/*
 * An Epoxy model view for the stock title bar. Epoxy sets each annotated property from the
 * generated model and then calls setData once all props are bound. setData replays them through
 * init, setMore and setPadding, so every bind posts a fresh visibility save.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
internal class CommonStockTitleBarViewEpoxy @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null
) : CommonStockTitleBarView(context, attrs) {

    @set:ModelProp
    var titleStr: String? = null

    @set:ModelProp
    var showShare: Boolean = false

    @set:ModelProp
    var showMore: Boolean = false

    @set:ModelProp
    var moreCount: Int = 0
    @set:ModelProp
    var moreStr: String? = null

    @set:CallbackProp
    var clickListener: TitleBarClickListener? = null

    @set:ModelProp
    var paddingLeftValue: Int = 0
    @set:ModelProp
    var paddingTopValue: Int = 0
    @set:ModelProp
    var paddingRightValue: Int = 0
    @set:ModelProp
    var paddingBottomValue: Int = 0

    /**
     * Defaults to true here, while init's own default is false.
     */
    @set:ModelProp
    var showTips: Boolean = true

    @AfterPropsSet
    fun setData() {
        init(titleStr ?: "", showShare, showTips, showMore, clickListener)
        // Runs after init so that moreStr or the count suffix is applied on top of the title state
        // init just set.
        setMore(showMore,moreCount,moreStr)
        setPadding(paddingLeftValue, paddingTopValue, paddingRightValue, paddingBottomValue)
    }
}
