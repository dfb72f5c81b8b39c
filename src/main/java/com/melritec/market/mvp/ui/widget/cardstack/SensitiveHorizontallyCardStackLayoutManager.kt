package com.melritec.market.mvp.ui.widget.cardstack

import android.content.Context
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener

/**
 * A card stack that moves its cards sideways only: vertical drags are left to the page around it
 * (SensitiveHorizontallyCardNestScrollView takes them).
 */
class SensitiveHorizontallyCardStackLayoutManager(context: Context?, listener: CardStackListener) :
    CardStackLayoutManager(context, listener) {

    override fun canScrollVertically(): Boolean = false
}
