package com.melritec.libcomment.ui.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/** The rows of a chooser's popup (NewsFlashMarketChooseView): each choice's name, the chosen one in the brand colour. */
class NewsFlashMarketAdapter(layoutResId: Int, data: MutableList<PopupListItemBean>) :
    BaseQuickAdapter<PopupListItemBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: PopupListItemBean) {
        holder.setText(R.id.tv_name, item.displayStr)
        holder.setTextColor(R.id.tv_name, SkinCompatResources.getColor(context, if (item.isSelect) R.color.common_color_new_brand else R.color.text_color_1))
    }
}
