package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.mvvm.ui.widget.BaseAccountView

/** Mine tab section 长期活动区: long-running campaigns (menu group 2); hidden while empty. */
class AccountMineLongTermActivityView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {

    fun loadData(list: List<MineAppend>?) = showEntries(list)
}
