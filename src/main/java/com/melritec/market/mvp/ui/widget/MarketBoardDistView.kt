/*
 * Shows the counts of falling, flat and rising items as three tags, in that order, each with a
 * tinted icon, a label and a count. setDistTag clears the layout and rebuilds all three tags. The
 * fall and rise colors come from the account service, and the flat tag uses skin colors.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

class MarketBoardDistView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : SkinCompatLinearLayout(context, attrs,defStyleAttr) {
    var accountService: AccountService

    init {
        accountService = ServiceRouter.RouterInstance.services().account().get() as AccountService
    }

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Each tag gets zero width with weight 1, so in a horizontal layout the three tags split the
     * width equally. The label goes to market_tv_name with the icon at its start. The count is
     * formatted through market_home_s and goes to market_tv_des. The text color defaults to the
     * icon color.
     */
    private fun addDistTag(value: Int, des: String, drawable1: Drawable?, drawableColor: Int, textColor: Int = drawableColor) {
        val view: View = View.inflate(context, R.layout.market_item_quote_change_dist_tag, null)
        val lp = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        lp.weight = 1f
        lp.gravity = Gravity.CENTER_VERTICAL
        addView(view, lp)
        val textName: TextView = view.findViewById<TextView>(R.id.market_tv_name)!!
        val textDes: TextView = view.findViewById<TextView>(R.id.market_tv_des)!!
        textName.text = des
        textDes.text = context.getString(R.string.market_home_s, value.toString())
        textDes.setTextColor(textColor)
        drawable1?.setTint(drawableColor)
        textName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable1, null, null, null)
    }

    fun setDistTag(up: Int, normal: Int, down: Int) {
        // Clearing first means that repeated calls replace the tags instead of adding more.
        removeAllViews()
        val drawable1 = ContextCompat.getDrawable(context, R.mipmap.market_board_down)
            ?.apply { this.setTint(accountService.getFallColor()) }
        val drawable2 = ContextCompat.getDrawable(context, R.mipmap.market_board_rise)
            ?.apply { this.setTint(accountService.getRiseColor()) }
        val drawable3 = ContextCompat.getDrawable(context, R.drawable.shape_line_size8) as GradientDrawable

        addDistTag(down, context.getString(R.string.market_stock_down_low), drawable1,accountService.getFallColor())
        // The flat tag's icon uses the neutral color, while its count uses the primary text color.
        addDistTag(normal, context.getString(R.string.market_flat_home), drawable3,SkinCompatResources.getColor(context, R.color.color_neutral_colour_70),SkinCompatResources.getColor(context, R.color.text_color_1))
        addDistTag(up, context.getString(R.string.market_stock_rise_up), drawable2,accountService.getRiseColor())
    }
}
