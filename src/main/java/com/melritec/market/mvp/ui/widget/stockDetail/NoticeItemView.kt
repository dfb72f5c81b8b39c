package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdnews.export.entity.NewsNotice

/** A company notice row of the stock page drawer's announce tab: its title; a tap goes to the given listener. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class NoticeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    @set:ModelProp
    var itemPosition: Int = 0

    @set:ModelProp(options = [ModelProp.Option.DoNotHash])
    var notice: NewsNotice? = null

    @set:ModelProp
    var counter_id: String? = null

    @set:CallbackProp
    var listener: View.OnClickListener? = null

    init {
        val pad = (20 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
    }

    @AfterPropsSet
    fun bind() {
        text = notice?.title
        setOnClickListener(listener)
    }
}
