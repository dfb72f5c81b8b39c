/*
 * A skinnable text tab whose index is renumbered by GroupTabIndicator.setCurrentItem and read on
 * click.
 */
package com.melritec.market.mvp.ui.widget.tab

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinCompatTextView

class GroupTabView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SkinCompatTextView(context, attrs, defStyleAttr) {
    var index: Int = 0
}
