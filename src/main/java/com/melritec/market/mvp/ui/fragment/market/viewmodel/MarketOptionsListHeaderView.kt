/*
 * An Epoxy model view for the header row of the option list page. The left cell always shows the
 * contract label and the right cell shows the selected tab's name. Epoxy sets tabEntity and
 * dataType through their generated setters and then calls bind once both props are in. That way
 * the right cell's text is worked out from the two props together.
 */
package com.melritec.market.mvp.ui.fragment.market.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.market.R
import com.melritec.market.mvp.ui.fragment.market.entity.MarketOptionsListIndexItem

/** The option lists card page's header: the contract column and the tab's indicator ("extend": with extended hours). */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class MarketOptionsListHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * IgnoreRequireHashCode skips Epoxy's check that the prop type implements hashCode, so a plain
     * entity class can be passed here.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var tabEntity: MarketOptionsListIndexItem? = null

    @set:ModelProp
    var dataType: String = ""

    private val name: TextView
    private val value: TextView

    init {
        View.inflate(context, R.layout.market_item_options_list_detail, this)
        name = findViewById<TextView>(R.id.tv_name)!!
        value = findViewById<TextView>(R.id.tv_value)!!
        // The left label never changes, so it is set once here and not in bind.
        name.setText(R.string.market_options_list_contract)
    }

    @AfterPropsSet
    fun bind() {
        // For example, dataType "extend" with a tab named X shows market_options_list_with_extend
        // formatted with X. Any other dataType shows X alone, and a null tab leaves the cell
        // empty.
        value.text = if (dataType == "extend") context.getString(R.string.market_options_list_with_extend, tabEntity?.name) else tabEntity?.name
    }
}

/**
 * Lets a controller write marketOptionsListHeaderModel { ... }. The block sets the generated
 * model's props, and the model is then added to this controller.
 */
inline fun EpoxyController.marketOptionsListHeaderModel(block: MarketOptionsListHeaderViewModel_.() -> Unit) =
    MarketOptionsListHeaderViewModel_().apply(block).addTo(this)
