/*
 * Shows a list of image strings, loading each one into its holder's icon view through ImageLoader
 * together with the app logo mipmap; a null list is passed on as null.
 */
package com.melritec.account.mvvm.ui.widget.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melritec.account.R
import com.melritec.core.image.ImageLoader

class IconTextAdapter(data: List<String>?) :
    BaseQuickAdapter<String, IconTextHolder>(
        R.layout.item_account_operational_activities_bonus,
        data?.toMutableList()
    ) {
    override fun convert(helper: IconTextHolder, item: String) {
        ImageLoader.loadImage(
            helper.getIconView(),
            item,
            R.mipmap.common_ic_app_logo
        )
    }
}
