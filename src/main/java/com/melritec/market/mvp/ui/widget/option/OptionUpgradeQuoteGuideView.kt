package com.melritec.market.mvp.ui.widget.option

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R

/** In place of the options' flow: the server's guide to upgrading option quotes (title, desc, the page at url). */
class OptionUpgradeQuoteGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val title: TextView
    private val desc: TextView
    private val button: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.market_view_option_guide, this)
        title = findViewById<TextView>(R.id.tv_guide_title)!!
        desc = findViewById<TextView>(R.id.tv_guide_desc)!!
        button = findViewById<TextView>(R.id.tv_guide_button)!!
        button.setText(R.string.market_option_upgrade_button)
    }

    fun setData(guide: JsonObject) {
        title.text = guide.get("title")?.asString
        desc.text = guide.get("desc")?.asString
        val url = guide.get("url")?.asString
        button.setOnClickListener { ServiceRouter.instance.webPage(url).navigation(context) }
    }
}
