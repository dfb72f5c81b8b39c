/*
 * A centred "look more" label, padded 12 dp on each side, at 13 sp in the skin's text colour.
 * ProfileNaviLayout calls lookMore when a release has pulled it out by at least its full width.
 * lookMore forwards to the listener and does nothing while none is set.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.android.mdcomment.export.R
import com.melritec.common.kotlin.extends_.dp
import skin.support.content.res.SkinCompatResources

/** The view at the right edge of a [ProfileNaviLayout]: "see more", whose action runs once pulled out. */
class ProfileNaviRightView(context: Context) : AppCompatTextView(context) {

    fun interface LookMoreListener {
        fun onLookMore()
    }

    private var layout: ProfileNaviLayout? = null
    private var listener: LookMoreListener? = null

    init {
        setText(R.string.comment_look_more)
        gravity = Gravity.CENTER
        setPadding(12.dp(), 0, 12.dp(), 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
    }

    fun setJellLayout(layout: ProfileNaviLayout) = apply { this.layout = layout }

    /**
     * Both setters return this view, so calls can be chained.
     */
    fun setLookMoreListener(listener: LookMoreListener) = apply { this.listener = listener }

    fun lookMore() {
        listener?.onLookMore()
    }
}
