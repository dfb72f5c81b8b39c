package com.melritec.market.mvp.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.global.constant.CommonConst.CommonUrls
import com.melritec.common.utils.ShareUtils

/**
 * Shares a tab of an industrial chain: the chain's page link, titled with its name and the tab's, over the image
 * of the tab (when there is one).
 */
class StockIndustryChainShareDialog(
    industryName: String? = null,
    industryId: String = "",
    tabTitles: Array<String> = emptyArray(),
    tabIndex: Int = 0,
    private val bitmap: Bitmap? = null,
) : ThirdShareDialog() {

    init {
        val data = ShareUtils.createShareData()
        data.title = listOfNotNull(industryName, tabTitles.getOrNull(tabIndex)).joinToString(" ")
        data.setTargetUrl(CommonUrls.INDUSTRY_CHAIN_URL + "/" + industryId)
        arguments = Bundle().apply { putSerializable("share_data", data) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (bitmap != null) {
            setHeaderView(ImageView(requireContext()).apply {
                adjustViewBounds = true
                setImageBitmap(bitmap)
            })
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
