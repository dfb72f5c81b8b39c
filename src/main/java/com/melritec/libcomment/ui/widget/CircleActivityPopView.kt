/*
 * A pop-up banner with a message and an optional avatar strip; it also serves as an IDialog.
 * show() fades it in after 200ms and calls dismiss() after 3000ms. A tap runs the caller's
 * listener and then dismisses it. setData can be called before or after show(). dismiss() notifies
 * the dismiss listener on every call, including when the view is already gone.
 */
package com.melritec.libcomment.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.replaceWith
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.libcomment.R
import com.melritec.libcomment.adapter.TopicStockMiniAvatarAdapter
import skin.support.SkinCompatManager
import skin.support.widget.SkinCompatLinearLayout

class CircleActivityPopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatLinearLayout(context, attrs, defStyleAttr), IDialog {

    private val rvActivityAvatar : RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_activity_avatar)!!
    }

    private val commonText: TextView by lazy {
        findViewById<TextView>(R.id.common_text)!!
    }

    /**
     * The adapter is built over this same list instance, and setData refills it rather than
     * replacing it.
     */
    private val users = mutableListOf<User>()

    private val avatarAdapter by lazy {
        TopicStockMiniAvatarAdapter(users)
    }

    private var dismissListener: OnIDialogDismissListener? = null

    init {
        // Inflating must come before the lazy view lookups run, or findViewById returns null and
        // the `!!` throws.
        LayoutInflater.from(context).inflate(R.layout.view_circle_activity_pop, this, true)
        elevation = 1f
        rvActivityAvatar.adapter = avatarAdapter
    }

    private fun animateIn(popView: CircleActivityPopView) {
        popView.visibility = View.VISIBLE
        val animationIn = AnimationUtils.loadAnimation(popView.context, R.anim.circle_activity_pop_view_in)
        popView.startAnimation(animationIn)
    }

    private fun dismissAfterDelay(popView: CircleActivityPopView) {
        // This is the timed close scheduled by show(). If the user tapped first, the view is
        // already GONE, but the dismiss listener is notified again.
        popView.dismiss()
    }

    /**
     * 接口实现层对外
     */
    override fun showIDialog() {
        show()
    }

    fun show() {
        // Both callbacks are posted together, so the 3000ms close is counted from the show() call,
        // not from the end of the fade-in.
        postDelayed({ animateIn(this) }, 200)
        postDelayed({ dismissAfterDelay(this) }, 3000)
    }

    fun dismiss() {
        // The listener runs before the visibility check, so a repeated dismiss notifies it again.
        dismissListener?.onDismiss()
        if (visibility == View.GONE) {
            return
        }
        val animationOut = AnimationUtils.loadAnimation(context, R.anim.circle_activity_pop_view_out)
        startAnimation(animationOut)
        // The view becomes GONE straight after the out animation starts.
        visibility = View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        message: String?,
        users: List<User>? = null,
        clickListener: OnClickListener? = null
    ){
        // Uses text_color_1 with the default (day) skin, otherwise the _night variant. Recomputed on
        // every setData call.
        val textColor = if (SkinCompatManager.getInstance().curSkinName.isNullOrEmpty()) {
            R.color.text_color_1
        } else {
            R.color.text_color_1_night
        }
        commonText.setTextColor(ResourcesCompat.getColor(context.resources, textColor, null))
        commonText.text = message


        if (!users.isNullOrEmpty()) {
            rvActivityAvatar.visibility = View.VISIBLE
            // Only a non-empty list refreshes the strip. An empty or null list hides it and leaves
            // the old entries in the list.
            this.users.replaceWith(users)
            avatarAdapter.notifyDataSetChanged()
        } else  {
            rvActivityAvatar.visibility = View.GONE
        }

        // Any earlier click listener is replaced. The caller's listener runs first, then the
        // pop-up closes.
        setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }
    }

    override fun setDialogDismissListener(onIDialogDismissListener: OnIDialogDismissListener?) {
        dismissListener = onIDialogDismissListener
    }
}
