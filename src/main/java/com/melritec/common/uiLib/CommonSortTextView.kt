/*
 * Turns a text view into a sort toggle that cycles between normal, up and down states, swapping
 * its drawable and, if a sort colour is set, its text colour on each change. Icons, the sort
 * colour and the cycling type come from styled attributes, and init resets the view to normal.
 * Clicks cycle the state only after setStateChangeListener installs a click handler. onSortClick
 * and initState both go through notifyStateChanged, which redraws and then reports the new state,
 * while resetUI redraws without reporting.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.R
import com.melritec.common.base.BaseCallbacks
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setDrawable
import com.melritec.common.utils.FastClickUtils
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatTextView

class CommonSortTextView(context: Context?, attrs: AttributeSet?) : SkinCompatTextView(context, attrs) {

    companion object {
        const val SORT_STATE_UP = 1

        const val SORT_STATE_DOWN = -1

        const val SORT_STATE_NORMAL = 0

        const val TYPE_UP_DOWN = 1

        const val TYPE_NORMAL = 0
    }

    /**
     * Changed only inside this class, through click cycling, initState or resetUI.
     */
    var currentState = SORT_STATE_NORMAL
        private set

    private var stateChangeListener: BaseCallbacks.ValueCallback2<Int>? = null

    /**
     * Captured at construction, after the superclass has applied any text colour from XML, and
     * restored whenever the state returns to normal.
     */
    private var normalTextColor = this.currentTextColor

    private var upIcon = 0

    private var downIcon = 0

    private var normalIcon = 0

    private var sortType = 0

    /**
     * 0 means no sort colour, and then the state never changes the text colour.
     */
    private var sortTextColor = 0

    init {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.CommonSortTextView)
        array?.let {
            upIcon = it.getResourceId(R.styleable.CommonSortTextView_cst_up_icon, R.mipmap.common_icon_sort_rise)
            downIcon = it.getResourceId(R.styleable.CommonSortTextView_cst_down_icon, R.mipmap.common_icon_sort_fall)
            normalIcon = it.getResourceId(R.styleable.CommonSortTextView_cst_normal_icon, R.mipmap.common_icon_sort_normal)
            val sortTextColorRes = it.getResourceId(R.styleable.CommonSortTextView_cst_text_sort_color, 0)
            sortType = it.getInteger(R.styleable.CommonSortTextView_cst_sort_type, TYPE_NORMAL)
            if (sortTextColorRes != 0) {
                sortTextColor = SkinCompatResources.getColor(this.context, sortTextColorRes)
            }
            resetUI()
            it.recycle()
        }
    }

    private fun onSortClick() {
        if (FastClickUtils.isFastClick()) {
            return
        }
        // TYPE_NORMAL cycles normal, up, down and back to normal; TYPE_UP_DOWN goes from normal to
        // up and then alternates between up and down. Any unknown state goes to up.
        currentState = when (currentState) {
            SORT_STATE_UP -> SORT_STATE_DOWN
            SORT_STATE_DOWN -> if (sortType == TYPE_NORMAL) SORT_STATE_NORMAL else SORT_STATE_UP
            else -> SORT_STATE_UP
        }
        notifyStateChanged()
    }

    private fun updateIcon() {
        val iconId = when (currentState) {
            SORT_STATE_DOWN -> downIcon
            SORT_STATE_UP -> upIcon
            else -> normalIcon
        }
        // The icon is sized 6 dp by 10 dp, and its resource id is mapped through the skin so that
        // skinned variants are used.
        this.setDrawable(
            SkinCompatResources.getTargetResId(context, iconId),
            6.dp,
            10.dp,
            direction = 3
        )
    }

    private fun updateTextColor() {
        if (sortTextColor != 0) {
            val colorValue = when (currentState) {
                SORT_STATE_DOWN, SORT_STATE_UP -> sortTextColor
                else -> normalTextColor

            }
            this.setTextColor(colorValue)
        }
    }

    private fun notifyStateChanged() {
        updateIcon()
        updateTextColor()
        stateChangeListener?.onCallback(currentState)
    }

    fun initState(state: Int) {
        // Passing the current state does nothing, so the listener fires only on a real change;
        // values other than -1, 0 and 1 become normal.
        if (currentState == state)
            return
        currentState = when (state) {
            SORT_STATE_DOWN, SORT_STATE_NORMAL, SORT_STATE_UP -> state
            else -> SORT_STATE_NORMAL
        }
        notifyStateChanged()
    }

    /**
     * Unlike initState, this does not call the listener.
     */
    fun resetUI() {
        currentState = SORT_STATE_NORMAL
        updateIcon()
        updateTextColor()
    }

    fun setStateChangeListener(stateChangeListener: BaseCallbacks.ValueCallback2<Int>?) {
        this.stateChangeListener = stateChangeListener
        // The click handler is attached only for a non-null listener; passing null later keeps the
        // earlier handler, so clicks still cycle the state but report it to no one.
        if (this.stateChangeListener != null) {
            this.setOnClickListener {
                onSortClick()
            }
        }
    }
}
