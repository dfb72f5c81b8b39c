/*
 * Renders a row of title, content, optional tip and tag text views, and keeps a BottomTip mirror
 * of what it shows. Each setter writes both the mirror and the view. This lets applySkin
 * re-resolve the three stored color resource ids after a skin switch, and lets setBottomTip copy a
 * whole model across. Initial text and colors come from XML attributes in init, and a color id of
 * 0 falls back to a default color resource.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorRes
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.mdtrade.data.entity.BottomTip
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import unnamed.setVisible

/**
 * 此自定义view主要显示标题、内容、提示和标签四个字段内容
 */
class BottomTipTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Child lookups are deferred, and each getter below resolves through .value after init has
     * inflated the layout.
     */
    private val titleViewLazy = bindView<TextView>(this, R.id.tv_title)
    private val contentViewLazy = bindView<TextView>(this, R.id.tv_content)
    private val tipViewLazy = bindView<TextView>(this, R.id.tv_tip)
    private val tagViewLazy = bindView<TextView>(this, R.id.market_iv_tag)
    /**
     * Holds color resource ids rather than resolved colors, which is what lets applySkin recolor
     * the row.
     */
    private var bottomTip: BottomTip = BottomTip()

    private val tv_title: TextView
        get() = titleViewLazy.value
    private val tv_content: TextView
        get() = contentViewLazy.value
    private val tv_tip: TextView
        get() = tipViewLazy.value
    private val market_iv_tag: TextView
        get() = tagViewLazy.value

    init {
        inflate(context, R.layout.bottom_tip_textview, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.BottomTipTextView)
        setTitle(array.getString(R.styleable.BottomTipTextView_title_text))
        setContent(array.getString(R.styleable.BottomTipTextView_content_text))
        setTip(array.getString(R.styleable.BottomTipTextView_tip_text))
        // Missing color attributes yield 0, which the color setters map to their defaults.
        setTitleColor(
            array.getResourceId(
                R.styleable.BottomTipTextView_title_color,
                0,
            ),
        )
        setContentColor(
            array.getResourceId(
                R.styleable.BottomTipTextView_content_color,
                0,
            ),
        )
        setTipColor(array.getResourceId(R.styleable.BottomTipTextView_tip_text_color, 0))
        // Recycled only after every attribute has been read.
        array.recycle()
    }

    /**
     * Reapplies the stored ids so that SkinCompatResources returns colors for the new skin.
     */
    override fun applySkin() {
        super.applySkin()
        setTitleColor(bottomTip.titleColor)
        setContentColor(bottomTip.contentColor)
        setTipColor(bottomTip.tipColor)
    }

    /**
     * Resource id 0 clears the title to an empty string instead of loading a string.
     */
    fun setTitle(titleResId: Int) {
        if (titleResId == 0) {
            setTitle("")
        } else {
            setTitle(context.getString(titleResId))
        }
    }

    fun setTitle(title: String?) {
        bottomTip.titleText = title
        tv_title.text = title
    }

    fun setTagVisible(visible: Int) {
        bottomTip.tagVisible = visible
        market_iv_tag.visibility = visible
    }

    val tagView: TextView
        get() = market_iv_tag

    /**
     * Example: setTitleColor(0) stores text_color_1_supplement and paints it. The stored id, not
     * 0, is what applySkin later reuses.
     */
    fun setTitleColor(@ColorRes colorResId: Int) {
        if (colorResId == 0) {
            bottomTip.titleColor = R.color.text_color_1_supplement
        } else {
            bottomTip.titleColor = colorResId
        }
        tv_title.setTextColor(SkinCompatResources.getColor(context, bottomTip.titleColor))
    }

    fun setContent(content: String?) {
        bottomTip.contentText = content
        tv_content.text = content
    }

    fun setContentColor(@ColorRes resId: Int) {
        if (resId == 0) {
            bottomTip.contentColor = R.color.text_color_1
        } else {
            bottomTip.contentColor = resId
        }
        tv_content.setTextColor(SkinCompatResources.getColor(context, bottomTip.contentColor))
    }

    fun setTip(tip: String?) {
        bottomTip.tipText = tip
        tv_tip.text = tip
        // A null or empty tip hides the tip view, while the text and the mirror are still updated.
        tv_tip.setVisible(!TextUtils.isEmpty(tip))
    }

    val contentTextView: TextView
        get() = tv_content

    fun setTipColor(@ColorRes colorResId: Int) {
        if (colorResId == 0) {
            bottomTip.tipColor = R.color.color_tip_50
        } else {
            bottomTip.tipColor = colorResId
        }
        tv_tip.setTextColor(SkinCompatResources.getColor(context, bottomTip.tipColor))
    }

    /**
     * A null model is ignored. The passed object is not kept; its fields are copied through the
     * setters, which also apply color defaults when an id is 0.
     */
    fun setBottomTip(bottomTip: BottomTip?) {
        bottomTip ?: return
        setTipColor(bottomTip.tipColor)
        setContentColor(bottomTip.contentColor)
        setTitleColor(bottomTip.titleColor)
        setTip(bottomTip.tipText)
        setTitle(bottomTip.titleText)
        setContent(bottomTip.contentText)
        setTagVisible(bottomTip.tagVisible)
    }
}

/** The row's value, as property callers set it (setContent). */
var BottomTipTextView.content: String?
    get() = contentTextView.text?.toString()
    set(value) = setContent(value)

/** The row's title, as property callers set it (setTitle). */
var BottomTipTextView.title: String?
    get() = findViewById<android.widget.TextView>(R.id.tv_title)?.text?.toString()
    set(value) = setTitle(value)
