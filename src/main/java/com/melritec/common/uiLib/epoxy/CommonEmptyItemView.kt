/*
 * An Epoxy row view that shows an empty state built from an image, a title, a text, a round button
 * and a spacer, all inflated from one shared layout. Epoxy fills the plain property fields first,
 * then calls setData once to turn them into view visibility, text, size and margins. The listener
 * and showError props act on the views at once instead of waiting for setData. Because setData
 * runs after every prop, it can reverse what showError set: with no button text id it hides the
 * button again, and with an image id above zero it replaces the network-error image.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.R
import global.longbridge.libpierui.button.RoundButton
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommonEmptyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private var buttonClickListener: OnButtonClickListener? = null
    /**
     * 空页面的图片资源Id
     */
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    @DrawableRes
    var emptyImageId: Int = DEFAULT_RES_ID

    /**
     * 空页面按钮文字资源 id
     */
    @set:ModelProp(defaultValue = "DEFAULT_TEXT_ID")
    @StringRes
    var emptyBottonTextId = DEFAULT_TEXT_ID

    /**
     * 空页面文字资源id
     */
    @set:ModelProp(defaultValue = "DEFAULT_TEXT_ID")
    @StringRes
    var emptyTextId = DEFAULT_TEXT_ID

    /**
     * 宽度资源id
     */
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    @DrawableRes
    var viewWidth = DEFAULT_RES_ID

    /**
     * 高度资源id
     */
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    @DrawableRes
    var viewHeight = DEFAULT_RES_ID

    /**
     * 显示空白区域
     */
    @set:ModelProp(defaultValue = "DEFAULT_SPACEVISABLE")
    var spaceVisiable = DEFAULT_SPACEVISABLE

    /**
     * Adapts the no-argument OnButtonClickListener to a View.OnClickListener on the round button,
     * and passing null removes the button's listener. Reading dataEmptyRb here triggers its lazy
     * lookup, which works because init has already inflated the layout.
     */
    @CallbackProp
    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener?) {
        buttonClickListener = onButtonClickListener
        dataEmptyRb.setOnClickListener(
                if (onButtonClickListener == null) null else View.OnClickListener { onButtonClickListener.onClick() }
        )
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive input: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * 图片距离上面的间距
     */
    @Dimension(unit = Dimension.DP)
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    var emptyImageTop = DEFAULT_RES_ID

    /**
     * 图片距离下面的间距
     */
    @Dimension(unit = Dimension.DP)
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    var emptyImageBottom = DEFAULT_RES_ID

    /**
     * 文字距离上面的间距
     */
    @Dimension(unit = Dimension.DP)
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    var emptyTextTop = DEFAULT_RES_ID

    /**
     * 文字距离下面的间距
     */
    @Dimension(unit = Dimension.DP)
    @set:ModelProp(defaultValue = "DEFAULT_RES_ID")
    var emptyTextBottom = DEFAULT_RES_ID

    /**
     * The lookup happens on first use, after init has inflated the layout. The !! throws if the
     * layout has no view with this id.
     */
    private val dataEmptyIv: ImageView by lazy {
        findViewById<ImageView>(R.id.common_iv_data_empty)!!
    }

    private val dataEmptyRb: RoundButton by lazy {
        findViewById<RoundButton>(R.id.common_rb)!!
    }

    private val dataEmptyTv: TextView by lazy {
        findViewById<TextView>(R.id.common_tv_data_empty)!!
    }

    private val dataEmptyTvTitle: TextView by lazy {
        findViewById<TextView>(R.id.common_tv_data_title)!!
    }

    private val space: View by lazy {
        findViewById<View>(R.id.space)!!
    }

    /**
     * Inflating with attachToRoot true adds the layout's children directly to this LinearLayout,
     * which the lazy findViewById lookups need.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_list_data_empty, this, true)
        this.gravity = Gravity.CENTER
        this.orientation = LinearLayout.VERTICAL
    }

    /**
     * Runs after Epoxy has applied every prop. A resource id above zero shows its view with that
     * resource, and zero or a negative id hides the view with GONE.
     */
    @AfterPropsSet
    fun setData() {
        if (emptyImageId > 0) {
            dataEmptyIv.setImageResource(emptyImageId)
            dataEmptyIv.visibility = View.VISIBLE
        } else {
            dataEmptyIv.visibility = View.GONE
        }

        if (emptyBottonTextId > 0) {
            dataEmptyRb.setText(emptyBottonTextId)
            dataEmptyRb.visibility = View.VISIBLE
        } else {
            dataEmptyRb.visibility = View.GONE
        }

        if (emptyTextId > 0) {
            dataEmptyTv.setText(emptyTextId)
            dataEmptyTv.visibility = View.VISIBLE
        } else {
            dataEmptyTv.visibility = View.GONE
        }

        space.visibility = if (spaceVisiable) View.VISIBLE else View.GONE

        // Width and height are used as raw layout values, not as resource ids, and only change
        // when at least one of them is non-zero. For example, viewWidth -1 (MATCH_PARENT) with
        // viewHeight 0 gives MATCH_PARENT by WRAP_CONTENT. This needs the view's layoutParams to
        // be set already.
        if (viewWidth != DEFAULT_RES_ID || viewHeight != DEFAULT_RES_ID) {
            val layoutParams = layoutParams

            //宽 高 设置为包裹内容
            layoutParams.width = if (viewWidth == DEFAULT_RES_ID) {
                DEFAULT_WIDTH_WRAP
            } else {
                viewWidth
            }
            layoutParams.height = if (viewHeight == DEFAULT_RES_ID) {
                DEFAULT_WIDTH_WRAP
            } else {
                viewHeight
            }

            this.layoutParams = layoutParams
        }

        //文字间距
        if (emptyTextTop > DEFAULT_RES_ID || emptyTextBottom > DEFAULT_RES_ID) {
            val layoutParams = dataEmptyTv.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(
                    DEFAULT_RES_ID,
                    if (emptyTextTop <= DEFAULT_RES_ID) 0 else dpToPx(emptyTextTop),
                    DEFAULT_RES_ID,
                    if (emptyTextBottom <= DEFAULT_RES_ID) 0 else dpToPx(emptyTextBottom)
            )
            dataEmptyTv.layoutParams = layoutParams
        }

        // Works the same way as the text margins: the unset side becomes 0, and the left and right
        // margins are always cleared.
        if (emptyImageTop > DEFAULT_RES_ID || emptyImageBottom > DEFAULT_RES_ID) {
            val layoutParams = dataEmptyIv.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(
                    DEFAULT_RES_ID,
                    if (emptyImageTop <= DEFAULT_RES_ID) 0 else dpToPx(emptyImageTop),
                    DEFAULT_RES_ID,
                    if (emptyImageBottom <= DEFAULT_RES_ID) 0 else dpToPx(emptyImageBottom)
            )
            dataEmptyIv.layoutParams = layoutParams
        }
    }

    /**
     * Shows the error state with its title visible.
     */
    @ModelProp
    fun showError() {
        showError(true)
    }

    /**
     * Makes the whole view visible and switches every part to the no-network state. The image id
     * is resolved through the skin library, so the active skin can supply its own image. The
     * view's own click listener is cleared, which leaves only the button to react to taps.
     */
    @ModelProp
    fun showError(showTitle: Boolean) {
        visibility = View.VISIBLE
        dataEmptyTvTitle.visibility = if (showTitle) View.VISIBLE else View.GONE
        dataEmptyIv.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.common_no_net))
        dataEmptyTvTitle.text = context.getString(R.string.common_net_error)
        dataEmptyTv.text = context.getString(R.string.common_no_network)
        dataEmptyRb.visibility = View.VISIBLE
        setOnClickListener(null)
    }

    /**
     * The click callback takes no arguments, and setOnButtonClickListener wraps it for the round
     * button.
     */
    interface OnButtonClickListener {
        fun onClick()
    }

    /**
     * A value of 0 means "unset" for every image, text and dimension property above.
     */
    companion object {
        const val DEFAULT_RES_ID = 0
        const val DEFAULT_TEXT_ID = 0
        const val DEFAULT_SPACEVISABLE = false

        const val DEFAULT_WIDTH_MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val DEFAULT_WIDTH_WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
