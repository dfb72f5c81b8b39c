/*
 * Stand-in for com.lzf.easyfloat.EasyFloat (the EasyFloat library is not served): floats shown within
 * the current activity only. A float is its layout, added over the activity's content at its location
 * and kept by tag; hide/show toggle it, dismiss removes it; with drag enabled it follows the finger.
 */
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator
import com.lzf.easyfloat.interfaces.OnInvokeView
import java.util.WeakHashMap

class EasyFloat private constructor() {

    class Builder internal constructor(private val activity: Activity) {
        private var tag: String? = null
        private var x = 0
        private var y = 0
        private var dragEnable = true
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null

        fun setTag(tag: String?) = apply { this.tag = tag }

        /**
         * The pattern is ignored here, so every float stays inside the current activity, whereas
         * EasyFloat can also show app-level floats over other activities or other apps.
         */
        fun setShowPattern(pattern: ShowPattern) = apply { }

        fun setLocation(x: Int, y: Int) = apply { this.x = x; this.y = y }

        /**
         * The animator is ignored here and floats appear and vanish at once, whereas EasyFloat
         * uses it to animate the float in and out.
         */
        fun setAppFloatAnimator(animator: OnAppFloatAnimator?) = apply { }

        fun setDragEnable(enable: Boolean) = apply { dragEnable = enable }

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        @SuppressLint("ClickableViewAccessibility")
        fun show() {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            dismiss(activity, tag)
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            invokeView?.invoke(view)
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            params.leftMargin = x
            params.topMargin = y
            if (dragEnable) {
                var lastX = 0f
                var lastY = 0f
                view.setOnTouchListener { v, e ->
                    if (e.action == MotionEvent.ACTION_MOVE) {
                        val p = v.layoutParams as FrameLayout.LayoutParams
                        p.leftMargin += (e.rawX - lastX).toInt()
                        p.topMargin += (e.rawY - lastY).toInt()
                        v.layoutParams = p
                    }
                    lastX = e.rawX
                    lastY = e.rawY
                    false
                }
            }
            content.addView(view, params)
            floats.getOrPut(activity) { HashMap() }[tag] = view
        }
    }

    companion object {
        private val floats = WeakHashMap<Activity, MutableMap<String?, View>>()

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        @JvmOverloads
        fun hide(activity: Activity, tag: String? = null) {
            floats[activity]?.get(tag)?.visibility = View.GONE
        }

        @JvmStatic
        @JvmOverloads
        fun show(activity: Activity, tag: String? = null) {
            floats[activity]?.get(tag)?.visibility = View.VISIBLE
        }

        @JvmStatic
        @JvmOverloads
        fun dismiss(activity: Activity, tag: String? = null) {
            val view = floats[activity]?.remove(tag) ?: return
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }
}
