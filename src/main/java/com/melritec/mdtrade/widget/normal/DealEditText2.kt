/*
 * Input field for deal forms that shrinks its hint to fit the field width and flags text set from
 * code. setEditTextHintSize waits until the view has a settled layout, then posts
 * HintSizeRunnable, which records width and text in hintCache so an unchanged request is skipped.
 * setText raises isSetText only for the length of one call; setIsSetTextFalseNextTime suppresses
 * that for the next call only.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.melritec.mdtrade.widget.view.PrefixEditText

open class DealEditText2 : PrefixEditText {

    /**
     * Width and hint text of the last sizing pass, written by HintSizeRunnable.
     */
    internal var hintCache: Pair<Int, String> = 0 to ""
    private var isSetText = false
    private var isSetTextEnabled = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Any exception from the base touch handling is printed, and the event is reported as
     * consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    fun setEditTextHintSize(hintText: String?, textSize: Int) {
        if (hintText == null || hintText.isEmpty()) {
            hint = ""
            return
        }
        // Skips the work when width and text match the last pass and the hint already shows that
        // text.
        if (this.hint != null && width == hintCache.first && hintText == hintCache.second && hintText == hint.toString()) {
            return
        }
        // Laid out with no layout pending means the width is final, so sizing is posted now;
        // otherwise it waits for the next layout.
        if (isLaidOut && !isLayoutRequested) {
            post(HintSizeRunnable(this, textSize, hintText))
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // One-shot listener: it removes itself on its first call, so later layouts do
                    // not resize again.
                    v.removeOnLayoutChangeListener(this)
                    post(HintSizeRunnable(this@DealEditText2, textSize, hintText))
                }
            })
        }
    }

    fun setIsSetTextFalseNextTime() {
        isSetTextEnabled = false
    }

    fun getIsSetText(): Boolean {
        return isSetText
    }

    /**
     * isSetText is true only while super.setText runs, so text listeners fired inside it can tell
     * code-set text from typing. Both flags reset afterwards.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (isSetTextEnabled) {
            isSetText = true
        }
        super.setText(text, type)
        isSetTextEnabled = true
        isSetText = false
    }
}
