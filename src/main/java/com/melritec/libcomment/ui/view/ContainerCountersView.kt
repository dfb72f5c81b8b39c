/*
 * A card listing the stocks a hashtag affects, with one tappable text row per counter. Epoxy sets
 * counters and then calls bind, which rebuilds every row from scratch, so the card matches the
 * latest list.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.ContainerCounter
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.R

/** A card of one or two stocks a hashtag affects: each stock's name and change; a tap opens the stock. */
@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class ContainerCountersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var counters: List<ContainerCounter>? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_topic_vote_share)
    }

    @AfterPropsSet
    fun bind() {
        // Clearing first keeps old rows from piling up when the view is bound again or reused with
        // another list.
        removeAllViews()
        val padding = (10 * resources.displayMetrics.density).toInt()
        // A null list leaves the card empty, with only its background.
        counters.orEmpty().forEach { counter ->
            addView(TextView(context).apply {
                setPadding(padding, padding, padding, padding)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                // Name and change are joined by two spaces, with null parts dropped: name "ABC"
                // with change "+2%" reads "ABC  +2%", and with no change just "ABC".
                text = listOfNotNull(counter.name, counter.change).joinToString("  ")
                setOnClickListener {
                    // Opens the stock detail page for this row's own counter id.
                    ServiceRouter.build("/stock/detail").withString("id", counter.counter_id).navigation(context)
                }
            })
        }
    }
}
