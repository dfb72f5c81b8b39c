/*
 * A stock row of an account's list, built in code: the name with an arrow for its last call, this
 * year's post count and the latest post's text. Epoxy sets the props and then calls bind, which
 * takes the last entry of securityTrends for the name and the call. pageIndex, pageSize and
 * targetName are taken as props but not read here.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.TopicStockTrend
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.R

/** A row of an account's stock list: the stock, its last call, how many posts named it this year and the last one's text; a tap opens the stock. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class SecurityItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @set:ModelProp
    var pageIndex: Int = 0

    @set:ModelProp
    var pageSize: Int = 0

    @set:ModelProp
    var targetName: String? = null

    @set:ModelProp
    var counterId: String? = null

    @set:ModelProp
    var securityTrends: List<TopicStockTrend>? = null

    @set:ModelProp
    var yearTopicCount: Int = 0

    @set:ModelProp
    var topicDescription: String? = null

    private val name = TextView(context)
    private val count = TextView(context)
    private val description = TextView(context)

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        name.setTextColor(context.getColor(R.color.text_color_1))
        count.setTextColor(context.getColor(R.color.text_color_2))
        description.setTextColor(context.getColor(R.color.text_color_2))
        // The post text stops at two lines.
        description.maxLines = 2
        addView(name)
        addView(count)
        addView(description)
        // Reads counterId at tap time, so the tap opens the stock of the current bind.
        setOnClickListener { ServiceRouter.toStockDetail(counterId).navigate() }
    }

    @AfterPropsSet
    fun bind() {
        // Only the list's last entry is used; a null or empty list gives no arrow.
        val last = securityTrends?.lastOrNull()
        // Trend 1 gives an up arrow, 2 a down arrow, and any other value none.
        val trend = when (last?.trend) {
            1 -> " ↑"
            2 -> " ↓"
            else -> ""
        }
        // With no trend entry, the name falls back to the part of counterId after its last '/':
        // for example, "US/AAPL" gives "AAPL".
        name.text = (last?.name ?: counterId?.substringAfterLast('/')) + trend
        // The year's post count fills the string's format argument.
        count.text = resources.getString(R.string.comment_security_year_topics, yearTopicCount)
        description.text = topicDescription
    }
}
