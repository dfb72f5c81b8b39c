/*
 * An Epoxy row for one company action. Epoxy sets item and counter_id, then calls bind after the
 * props are set to fill the date, type and description. The click listener is set once but reads
 * the current item, so it follows rebinding.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.CompanyActItem
import com.melritec.market.mvp.ui.activity.CompanyActListActivity
import java.util.Locale

/** A company action row of the stock page drawer's announce tab: date, type, description; a tap opens the action list at it. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CompanyActItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * IgnoreRequireHashCode lets Epoxy accept CompanyActItem as a prop without it implementing
     * hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var item: CompanyActItem? = null

    @set:ModelProp
    var counter_id: String? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.market_item_company_act, this, true)
        // This row hides the year label of the shared layout.
        findViewById<View>(R.id.tv_year)?.visibility = View.GONE
        setOnClickListener { item?.let { CompanyActListActivity.start(context, counter_id, it) } }
    }

    @AfterPropsSet
    fun bind() {
        val act = item ?: return
        // Month and day are zero-padded with a fixed locale after the getTimeZone prefix. Example:
        // month 3, day 7 gives 03-07.
        findViewById<TextView>(R.id.tv_date)?.text = act.getTimeZone(counter_id) +
                String.format(Locale.ROOT, "%02d-%02d", act.dateMonth, act.dateDay)
        findViewById<TextView>(R.id.tv_type)?.text = act.act_type
        findViewById<TextView>(R.id.tv_desc)?.text = act.act_desc
    }
}
