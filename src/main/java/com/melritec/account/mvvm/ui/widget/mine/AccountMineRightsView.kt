package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.mvvm.ui.widget.BaseAccountView

/** Mine tab section 权益区: the member's rights; tells the host whether it shows (the tab shows a placeholder instead). */
class AccountMineRightsView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {

    interface RightsCallback {
        fun onShowChanged(isVisible: Boolean)
    }

    fun loadData(list: List<MineAppend>?, callback: RightsCallback?) {
        showEntries(list)
        callback?.onShowChanged(visibility == VISIBLE)
    }
}
