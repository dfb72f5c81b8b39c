package com.melritec.libcomment.ui.widget

import android.content.Context
import com.melritec.android.libui.relativelayout.TopRefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

/** The header of a list that has nothing newer to show: pulling shows it and ends at once. */
class TopNoMoreHeader(context: Context) : TopRefreshHeader(context) {
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = 0
}
