/*
 * An Epoxy empty-state view in which each prop setter updates its views as soon as it is called.
 * It inflates the same empty-state layout and adds 30dp of padding on every side. While attached
 * to a window it listens for network changes. When the network comes back with type 0 while the
 * view is visible, it unregisters and clicks the button on the user's behalf. The image id is kept
 * so a skin change can apply it again.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.NetStateManager
import global.longbridge.libpierui.button.RoundButton
import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommonEmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    private val dataEmptyIv: ImageView by lazy {
        findViewById<ImageView>(R.id.common_iv_data_empty)!!
    }
    private val dataEmptyTvTitle: TextView by lazy {
        findViewById<TextView>(R.id.common_tv_data_title)!!
    }
    private val dataEmptyTv: TextView by lazy {
        findViewById<TextView>(R.id.common_tv_data_empty)!!
    }
    private val dataEmptyRb: RoundButton by lazy {
        findViewById<RoundButton>(R.id.common_rb)!!
    }
    private val space: View by lazy {
        findViewById<View>(R.id.space)!!
    }
    private var imageResId: Int = 0

    /**
     * The listener unregisters itself before clicking, so later connected events do nothing until
     * the view is attached again. If setShowButtonClick gave the button no listener, performClick
     * runs no callback.
     */
    private val netStateListener = object : NetStateManager.NetStateListener {
        override fun onNetStateChanged(isConnected: Boolean, type: Int) {
            if (type == 0 && isConnected && this@CommonEmptyView.visibility == View.VISIBLE) {
                NetStateManager.getInstance().unregister(this)
                dataEmptyRb.performClick()
            }
        }
    }

    /**
     * Defaults to true. The post defers the height change until after the current pass, when the
     * layoutParams assigned by the parent or by Epoxy are in place.
     */
    @ModelProp(defaultValue = "DEFAULT_MATCH_PARENT")
    fun setMatchParent(isMatchParent: Boolean) {
        post {
            setMatchParentHeight(this, isMatchParent)
        }

    }

    @ModelProp(defaultValue = "DEFAULT_SPACE_VISIBLE")
    fun setShowSpace(showSpace: Boolean) {
        space.visibility = if (showSpace) View.VISIBLE else View.GONE
    }

    /**
     * An id of 0 hides the image. The id is saved for applySkin.
     */
    @ModelProp
    fun setImage(@DrawableRes resId: Int) {
        imageResId = resId
        if (resId == 0) {
            dataEmptyIv.visibility = View.GONE
        } else {
            dataEmptyIv.visibility = View.VISIBLE
            dataEmptyIv.setImageResource(resId)
        }
    }

    /**
     * Sets the saved image again after a skin change, so the image follows the new skin.
     */
    override fun applySkin() {
        super.applySkin()
        setImage(imageResId)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_list_data_empty, this, true)
        this.gravity = Gravity.CENTER
        this.orientation = LinearLayout.VERTICAL
        // The padding of 30dp on every side is converted to pixels once, at construction.
        val padding = 30.dp.toInt()
        this.setPadding(padding, padding, padding, padding)
    }

    /**
     * Network listening lasts only while the view is attached. It starts here and stops on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        NetStateManager.getInstance().register(netStateListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NetStateManager.getInstance().unregister(netStateListener)
    }

    /**
     * Null or empty text hides the description, and any other text shows it.
     */
    @TextProp
    fun setDesc(desc: CharSequence?) {
        if (TextUtils.isEmpty(desc)) {
            dataEmptyTv.visibility = View.GONE
        } else {
            dataEmptyTv.visibility = View.VISIBLE
            dataEmptyTv.text = desc
        }
    }

    /**
     * The listener goes on the whole view, so it fires on taps outside the button.
     */
    @CallbackProp
    fun setEmptyClick(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    @TextProp
    fun setTitle(title: CharSequence?) {
        if (TextUtils.isEmpty(title)) {
            dataEmptyTvTitle.visibility = View.GONE
        } else {
            dataEmptyTvTitle.visibility = View.VISIBLE
            dataEmptyTvTitle.text = title
        }
    }

    /**
     * The button is visible only while a listener is set, so null both hides it and clears its
     * handler.
     */
    @CallbackProp
    fun setShowButtonClick(listener: View.OnClickListener?) {
        dataEmptyRb.visibility = if (listener == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        dataEmptyRb.setOnClickListener(listener)
    }

    companion object {
        const val DEFAULT_SPACE_VISIBLE = false
        const val DEFAULT_MATCH_PARENT = true

        /**
         * Replaces only the height with MATCH_PARENT or WRAP_CONTENT, and keeps the current width.
         */
        private fun setMatchParentHeight(view: CommonEmptyView, matchParent: Boolean) {
            val layoutParams = view.layoutParams
            layoutParams.height = if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = layoutParams
        }
    }
}
