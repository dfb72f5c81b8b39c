/*
 * An Epoxy header row inflated from company_act_list_item_header. After props are bound, tapping
 * its tv_act_more view opens CompanyActListActivity for counterId.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.market.R
import com.melritec.market.mvp.ui.activity.CompanyActListActivity
import skin.support.widget.SkinCompatLinearLayout

@ModelView(defaultLayout = R.layout.company_act_list_item_header)
@SuppressLint("NonConstantResourceId")
internal class CompanyItemHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr){
    @set:ModelProp(defaultValue = "")
    var hasMore: Boolean = false

    @set:ModelProp(defaultValue = "")
    var counterId: String=""

    /**
     * The lookup runs on first access, which happens after the default layout has been inflated,
     * and the result is cached for later binds.
     */
    private val tvActMore by lazy {
        findViewById<TextView>(R.id.tv_act_more)
    }

    @AfterPropsSet
    fun setData(){
        // The listener is replaced on every bind and reads counterId when tapped, so it always
        // uses the latest bound value.
        tvActMore?.setOnClickListener {
            CompanyActListActivity.start(context, counterId,null)
        }
    }
}
