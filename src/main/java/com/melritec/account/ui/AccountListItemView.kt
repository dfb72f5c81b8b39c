/*
 * Builds a settings-style row in code: an icon, a title that fills the free width and a hidden red
 * dot sit in one horizontal line, with a one-pixel divider below. The icon URL is chosen again on
 * every skin change: the dark URL in night mode when one is set, and the light URL otherwise.
 */
package com.melritec.account.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.DensityUtils
import skin.support.widget.SkinCompatLinearLayout

/**
 * A Mine tab / settings row: icon (light or dark skin), title, red dot, and a divider line below.
 */
class AccountListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkinCompatLinearLayout(context, attrs) {
    private val ivIcon = ImageView(context)
    private val tvTitle = TextView(context)
    val ivDot = ImageView(context)
    private val line = View(context)
    private var iconLight: String? = null
    private var iconDark: String? = null

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        val pad = DensityUtils.dp2px(16f)
        row.setPadding(pad, 0, pad, 0)
        val icon = DensityUtils.dp2px(20f)
        row.addView(ivIcon, LayoutParams(icon, icon))
        // A width of 0 with weight 1 gives the title all the space between the 20dp icon and the
        // 6dp dot. Its start margin is 8dp, half of the 16dp padding.
        row.addView(tvTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = pad / 2 })
        ivDot.setImageDrawable(android.graphics.drawable.ShapeDrawable(android.graphics.drawable.shapes.OvalShape()).apply { paint.color = 0xFFFF3B30.toInt() })
        ivDot.visibility = View.GONE
        row.addView(ivDot, LayoutParams(DensityUtils.dp2px(6f), DensityUtils.dp2px(6f)))
        // A height of 0 with weight 1 lets the row fill the 50dp minimum height, minus the 1px
        // divider.
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        line.setBackgroundColor(0x1F000000)
        addView(line, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        minimumHeight = DensityUtils.dp2px(50f)
        // Reads android:text from the layout XML so the title can be set there. The typed array is
        // recycled right after.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        tvTitle.text = a.getText(0)
        a.recycle()
    }

    fun getTvTitle(): TextView = tvTitle

    fun setImageViewUrl(light: String?, dark: String?) {
        iconLight = light
        iconDark = dark
        applySkin()
    }

    fun setLineMarginStart(px: Int) {
        (line.layoutParams as LayoutParams).marginStart = px
        line.requestLayout()
    }

    override fun applySkin() {
        super.applySkin()
        val night = com.melritec.common.router.ServiceRouter.instance.accountService()?.isNightMode() == true
        // For example, in night mode with an empty dark URL the light one is used; if that is
        // empty too, the icon is hidden.
        val url = if (night && !iconDark.isNullOrEmpty()) iconDark else iconLight
        ivIcon.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!url.isNullOrEmpty()) {
            ImageLoader.load(ivIcon, url)
        }
    }
}
