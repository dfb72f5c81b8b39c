/*
 * Skinnable coordinator layout that hands its context and attributes to a CardLayoutHelper bound
 * to itself.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.util.AttributeSet
import global.longbridge.libpierui.card.CardLayoutHelper
import skin.support.design.widget.SkinMaterialCoordinatorLayout

class CardCoordinatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinMaterialCoordinatorLayout(context, attrs) {
    /**
     * defStyleAttr, which defaults to -1, reaches only the helper and not the superclass.
     */
    val cardLayoutHelper: CardLayoutHelper = CardLayoutHelper(context, attrs, defStyleAttr,this)
}
