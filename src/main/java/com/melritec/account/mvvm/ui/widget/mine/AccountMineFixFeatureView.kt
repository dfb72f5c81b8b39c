package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import com.melritec.account.mvp.model.entity.MineAppend
import com.melritec.account.mvvm.ui.widget.BaseAccountView

/** Mine tab section 产品功能区: product features (menu group 1); hidden while empty. */
class AccountMineFixFeatureView(context: Context?, attrs: AttributeSet?) : BaseAccountView(context, attrs) {

    fun loadData(list: List<MineAppend>?) = showEntries(list)
}
