package unnamed

import android.view.View
import android.view.ViewGroup

/** Shown when true, gone otherwise. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** The same, called with the view first. */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun View.visible(visible: Boolean = true) = setVisible(visible)

fun View.visibleIf(condition: Boolean) = setVisible(condition)

fun View.visibleOrGone(condition: Boolean) = setVisible(condition)

fun View.setVisibleOrGone(condition: Boolean) = setVisible(condition)

/** Shown, or INVISIBLE (keeps its space). */
fun View.visibleOrInvisible(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.INVISIBLE
}

/**
 * Shown and some part of it on the screen. A shown view with no height yet (not laid out, or nothing built in it)
 * counts: DealConditionView shows its row and asks in the same call, before a layout pass, to build it.
 */
fun View.isVisibleToUser(): Boolean =
    isShown && (height == 0 || com.melritec.common.utils.ViewVisibilityUtils.isVisibleOnScreen(this))

fun View.showOrHide(show: Boolean) = setVisible(show)

fun View.show() = setVisible(true)

fun View.hide() = setVisible(false)

fun View.gone() = setVisible(false)

/** Gone when true, shown otherwise. */
fun View.setGone(gone: Boolean) = setVisible(!gone)

fun View.visibleWithGone(visible: Boolean) = setVisible(visible)

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

private const val THROTTLE_MS = 500L

/** A click listener that ignores clicks closer than half a second to the last one it took. */
fun View.throttleClick(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener { v ->
        val now = System.currentTimeMillis()
        if (now - last >= THROTTLE_MS) {
            last = now
            action(v)
        }
    }
}

fun gone(vararg views: View) = views.forEach { it.setVisible(false) }

fun visible(vararg views: View) = views.forEach { it.setVisible(true) }

/** Hidden, keeping their space. */
fun invisible(vararg views: View) = views.forEach { it.visibility = View.INVISIBLE }

fun goneAll(vararg views: View) = views.forEach { it.setVisible(false) }

fun visibleAll(vararg views: View) = views.forEach { it.setVisible(true) }

fun setViewVisible(view: View?, visible: Boolean) {
    view?.setVisible(visible)
}

@JvmName("setViewVisibleOf")
fun View.setViewVisible(visible: Boolean) = setVisible(visible)

/** Whether this view is shown (VISIBLE). */
fun View.isViewVisible(): Boolean = visibility == View.VISIBLE

fun showViews(vararg views: View?) = views.forEach { it?.setVisible(true) }

fun goneViews(vararg views: View?) = views.forEach { it?.setVisible(false) }

fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
}

/** A click that ignores repeats within half a second (as throttleClick). */
fun View.setOnDebounceClickListener(listener: (View) -> Unit) = throttleClick(listener)

/** The same: one click per half second. */
fun View.setOnSingleClickListener(listener: (View) -> Unit) = throttleClick(listener)

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

/** A setting's text (a string value); the view is hidden without one. */
fun android.widget.TextView.bindText(value: com.google.gson.JsonElement?) {
    val text = if (value != null && value.isJsonPrimitive) value.asString else null
    setVisible(!text.isNullOrEmpty())
    this.text = text
}

/** This text's left compound drawable, or null. */
fun android.widget.TextView.leftDrawable(): android.graphics.drawable.Drawable? = compoundDrawables[0]

/** This text's start compound drawable, or null. */
fun android.widget.TextView.startDrawable(): android.graphics.drawable.Drawable? = compoundDrawablesRelative[0] ?: compoundDrawables[0]

/** The text's drawable at its end (right); setting it keeps the other three. */
var android.widget.TextView.drawableRight: android.graphics.drawable.Drawable?
    get() = compoundDrawables[2]
    set(value) {
        value?.setBounds(0, 0, value.intrinsicWidth, value.intrinsicHeight)
        val d = compoundDrawables
        setCompoundDrawables(d[0], d[1], value, d[3])
    }

/** A view and everything in it enabled or not; a disabled one shows dimmed. */
fun View.setEnabledState(enabled: Boolean) {
    setEnabledDeep(enabled)
    alpha = if (enabled) 1f else 0.4f
}

private fun View.setEnabledDeep(enabled: Boolean) {
    isEnabled = enabled
    if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).setEnabledDeep(enabled)
}

/** The activity this view is shown in; null when its context wraps none. */
fun View.getActivity(): android.app.Activity? = com.melritec.common.utils.AccountUtils.getActivity(context)

/** Attached to a window and shown (it and its parents visible): what it draws can be seen. */
fun View.isViewReady(): Boolean = isAttachedToWindow && isShown

/** Whether a card shows anything: it is not hidden (a card hides itself when it has no data). */
fun View.hasContent(): Boolean = visibility == View.VISIBLE

/** A background of colour resource [colorRes] with corners of [radiusPx]. */
fun View.setRoundedBackground(radiusPx: Int, colorRes: Int) {
    background = com.melritec.common.utils.DrawableUtils.createRoundDrawable(colorRes, radiusPx)
}
