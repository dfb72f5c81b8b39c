/*
 * A guide bubble view that shows a text and an icon, and also acts as an IDialog so a dialog
 * manager can show it and hear when it closes. Callers set the content and entry animation with
 * setView, then call show or showIDialog. show makes the view appear after one second and
 * dismisses it after five. Clicks on the whole view go to the listener from setViewClickListener.
 */
package com.melritec.android.libui.guideview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.melritec.android.libui.R
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.LongPortService
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

/**
 *
 * 通用功能引导控件
 */
class CommonGuidePopView constructor(
        context: Context,
        attr: AttributeSet?) : SkinCompatConstraintLayout(context, attr), IDialog {
    private var textView: TextView? = null
    private var iconView: ImageView? = null
    private var dismissListener: OnIDialogDismissListener? = null
    /**
     * Entry animation resource; 0 means none, and startShowAnimation then only makes the view
     * visible.
     */
    private var animRes: Int = 0
    private var clickListener: View.OnClickListener? = null

    companion object {

        private fun dispatchClick(guideView: CommonGuidePopView, view: View) {
            guideView.clickListener?.onClick(view)
        }

        private fun startShowAnimation(guideView: CommonGuidePopView) {
            guideView.visibility = View.VISIBLE
            if (guideView.animRes != 0) {
                val anim = AnimationUtils.loadAnimation(guideView.context, guideView.animRes)
                guideView.startAnimation(anim)
            }
        }

        private fun autoDismiss(guideView: CommonGuidePopView) {
            guideView.dismiss()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.common_guide_view, this, true)
        elevation = 1f
        textView = findViewById(R.id.tv_pop_content)
        iconView = findViewById(R.id.img_icon)
        // The icon is changed only when the service is found: visible for long-port, removed
        // otherwise; with no service the layout's own visibility stays.
        val myService = ServiceRouter.longPortService() as LongPortService?
        myService?.let {
            iconView?.visibility = if (it.isLongPort()) View.VISIBLE else View.GONE
        }
        initView()
    }

    private fun initView() {
        setOnClickListener {
            dispatchClick(this, it)
        }
    }


    fun dismiss() {
        // The listener is told on every call, even when the view is already GONE, so a manual
        // dismiss followed by the timed one notifies twice.
        dismissListener?.onDismiss()
        if (visibility == View.GONE) return
        val anim = AnimationUtils.loadAnimation(context, R.anim.guide_view_out)
        startAnimation(anim)
        visibility = View.GONE
    }

    override fun setDialogDismissListener(iDialogDismissListener: OnIDialogDismissListener?) {
        dismissListener = iDialogDismissListener
    }

    /**
     * Leaves the layout's icon and background as they are, unlike the overload below.
     */
    fun setView(text: String?, animRes: Int = 0) {
        textView?.text = text ?: ""
        this.animRes = animRes
    }

    fun setView(text: String?,
                @DrawableRes background: Int = R.mipmap.bg_guide_pop,
                @DrawableRes icon: Int = R.mipmap.common_ic_guide_image,
                animRes: Int = 0) {
        iconView?.setImageResource(icon)
        textView?.text = text ?: ""
        // Loaded through SkinCompatResources so the background follows the active skin.
        textView?.setBackground(SkinCompatResources.getDrawable(context, background))
        this.animRes = animRes
    }


    fun setViewClickListener(click: OnClickListener? = null) {
        this.clickListener = click
    }

    fun show() {
        // Both timers start now, so the bubble stays visible for about 4 s; each call to show
        // queues another pair.
        postDelayed({
            startShowAnimation(this)
        }, 1000L)
        postDelayed({
            autoDismiss(this)
        }, 5000L)
    }

    override fun showIDialog() {
        show()
    }


}
