/*
 * A card inflated from item_card_supply that shows a title, a description and two extra
 * descriptions. Each extra description is passed to applySpan together with a key and the brand
 * colour. isEnable switches between an arrow icon, used when the card is clickable, and a
 * not-available label, used when it is not.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melritec.common.kotlin.extends_.applySpan
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatRelativeLayout
import unnamed.gone
import unnamed.visible

class SupplyCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {
    private val title: TextView by bindView(R.id.tv_title)
    private val notAvailableExpect: TextView by bindView(R.id.tv_not_available_expect)
    private val iconArrowRight: ImageView by bindView(R.id.iv_icon_arrow_right)
    private val desc: TextView by bindView(R.id.tv_desc)
    private val decs1: TextView by bindView(R.id.tv_decs1)
    private val decs2: TextView by bindView(R.id.tv_decs2)

    init {
        // Inflates the layout into this view, so the child views looked up by bindView exist once
        // construction ends.
        View.inflate(context, R.layout.item_card_supply, this@SupplyCard)
    }

    fun descSupply(desc: String) {
        this@SupplyCard.desc.text = desc
    }

    /**
     * Because setOnClickListener makes a view clickable again, call this after attaching a click
     * listener to keep a disabled card unclickable.
     */
    fun isEnable(enable: Boolean) {
        if (enable) {
            gone(notAvailableExpect)
            visible(iconArrowRight)
        } else {
            gone(iconArrowRight)
            visible(notAvailableExpect)
        }
        isClickable = enable
    }


    fun setDesc1(desc: String, key: String) {
        // The brand colour is read from the current skin at the moment this is called.
        decs1.applySpan(desc, key, SkinCompatResources.getColor(context, R.color.common_color_brand))
    }


    fun setDesc2(desc: String, key: String) {
        decs2.applySpan(desc, key, SkinCompatResources.getColor(context, R.color.common_color_brand))
    }


    fun setTitle(title: String) {
        this.title.text = title
    }
}
