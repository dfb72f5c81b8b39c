/*
 * Shows one shortcut tile as an Epoxy item view. The init block inflates the tile layout and adds
 * vertical padding. Epoxy then sets the item, night mode and language props, and after all props
 * are set `refreshInfo` fills in the title and icon. A callback prop passes the click listener
 * straight to the view.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import skin.support.constraint.SkinCompatConstraintLayout

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class MarketToolsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * When null, `refreshInfo` does nothing, so a recycled view keeps the title and icon from its
     * previous bind.
     */
    @set:ModelProp var marketShortCutItem: MarketShortCutItem? = null

    @set:ModelProp var isNightMode: Boolean = false
    /**
     * Passed to `getDisplayTitle` to choose the title text.
     */
    @set:ModelProp var languageType: String = "zh-CN"

    private val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.market_feature_bottom_title)!!
    }

    private val ivIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.market_feature_top_icon)!!
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.market_item_market_features, this)
        // Adds 12 dp of padding at the top and bottom and none at the sides.
        setPadding(0, 12.dpToPx().toInt(), 0, 12.dpToPx().toInt())
    }

    /**
     * Runs after Epoxy has applied every prop for this bind, so the night mode and language read
     * here are current no matter which order the setters ran in.
     */
    @AfterPropsSet
    fun refreshInfo() {
        marketShortCutItem?.let {
            tvTitle.text = it.getDisplayTitle(languageType)
            // A more-action item always uses the bundled image and ignores night mode and the
            // item's URLs.
            if (it.isMoreActionItem()) {
                ivIcon.setImageResource(R.mipmap.more_light)
            } else {
                ImageLoader.load(
                    ivIcon, if (isNightMode) {
                        it.converUrlDark
                    } else {
                        it.converUrlLight
                    }
                )
            }
        }
    }

    @CallbackProp
    public fun setToolsClickListener(listener: OnClickListener?) {
        // As a callback prop, Epoxy sets this to null when the view is unbound, which clears the
        // listener.
        super.setOnClickListener(listener)
    }
}
