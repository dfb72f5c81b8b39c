package com.melritec.market.mvp.ui.widget.option

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R

/** In place of the options' flow when the member is out of the session it is served to: a sign-in button. */
class OptionEvictedGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.market_view_option_guide, this)
        findViewById<TextView>(R.id.tv_guide_title)!!.setText(R.string.market_option_evicted_title)
        findViewById<TextView>(R.id.tv_guide_desc)!!.setText(R.string.market_option_evicted_desc)
        findViewById<TextView>(R.id.tv_guide_button)!!.apply {
            setText(R.string.market_option_evicted_button)
            setOnClickListener { ServiceRouter.instance.loginPage(false).navigation(context) }
        }
    }
}
