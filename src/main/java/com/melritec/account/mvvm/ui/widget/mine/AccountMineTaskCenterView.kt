package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.mvvm.ui.widget.BaseAccountView

/** Mine tab section 我的任务: the member's tasks; hidden while empty. */
class AccountMineTaskCenterView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {

    fun loadData(list: List<MineAppend>?) = showEntries(list)
}
