/*
 * Quick adapter that binds each operation item to an icon and a name, and decides whether the DCA
 * guide dot is shown. convert shows that dot only for DCA items, and only while the stored guide
 * flag is still true. It then tints the item's icon with the skin's text color. Placeholder items
 * clear whatever the recycled holder was showing before.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.guideview.GuideStorage
import com.melritec.common.global.entity.StockDetailOperationItemBean
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

class StockDetailOperationItemAdapter(context: Context, dataList: MutableList<StockDetailOperationItemBean>)
    : BaseQuickAdapter<StockDetailOperationItemBean,BaseViewHolder>(R.layout.itme_view_stock_detail_operation,dataList
) {

    var mContext : Context

    init {
        this.mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: StockDetailOperationItemBean) {
        val iconView = helper.getView<ImageView>(R.id.iv_icon)
        val nameView = helper.getView<TextView>(R.id.tv_name)
        val guideView = helper.getView<ImageView>(R.id.iv_dca_create_guide_dot)

        // A stored flag that has never been set counts as true, so the dot shows until something
        // else stores false.
        if(item?.type == "DCA") {
            //定投引导点是否显示由引导开关决定
            val textMaskMsg = GuideStorage.getInstance().getBoolean("stock_detail_show_dca_guide", true)
            guideView.visibility = if(textMaskMsg) View.VISIBLE else View.GONE
        } else {
            guideView.visibility = View.GONE
        }

        item?.let{
            // Placeholders skip binding and clear the icon and name the holder may already
            // show.
            if(!it.isPlaceholder) {
                val drawableIcon = SkinCompatResources.getDrawable(context,it.iconRes)
                // mutate gives this drawable its own state, so the tint does not spread to other
                // uses of the same icon resource.
                drawableIcon.mutate().setTint(SkinCompatResources.getColor(mContext, R.color.text_color_1))
                iconView.setImageDrawable(drawableIcon)
                nameView.setText(it.textRes)
            } else {
                iconView.setImageDrawable(null)
                nameView.text = ""
            }
        }
    }
}
