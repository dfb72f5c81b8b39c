/*
 * Lays out a row of equal-sized round image views inside a frame, offset horizontally so they
 * overlap or sit apart, and fills them from a list of resource ids or image URLs. readAttributes
 * reads count, size, offset, margin, stacking mode and an optional placeholder drawable from XML,
 * then createCovers builds the views. setCoverCount rebuilds them with a new count.
 * updateApproveList needs the views to exist: it fills them from the leftmost slot rightward, then
 * pads unused slots with the placeholder or leaves them hidden. A click passes the tag stored on
 * the view to the registered listener.
 */
package com.melritec.android.libui.framelayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.melritec.common.R
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.core.image.ImageLoader

import global.longbridge.libpierui.widget.RoundImageView

class RoundCoverListLayout @JvmOverloads constructor(private val mContext: Context, private val mAttrs: AttributeSet? = null) : FrameLayout(mContext, mAttrs),
    View.OnClickListener {

    /**
     * With 0 from XML, no views are built until setCoverCount runs.
     */
    private var coverCount = 0
    private var coverSize = 0
    /**
     * Fraction of coverSize by which neighbouring views overlap when coverMargin is 0.
     */
    private var coverOffset = 0f
    private var showMore = false
    /**
     * When non-zero it replaces the overlap: each view starts coverMargin pixels after the
     * previous view's right edge.
     */
    private var coverMargin = 0f
    /**
     * With 1, the first-created view sits rightmost and the leftmost view, added last, draws on
     * top. With 2, views run left to right and the rightmost draws on top. Any other value puts
     * every view at the left edge.
     */
    private var coverLayer = 0
    private var fillDrawable: Drawable? = null

    /**
     * Null until createCovers runs; list index i follows creation order, not screen position.
     */
    private var coverViews: ArrayList<RoundImageView>? = null
    private var coverClickListener: CoverClickListener? = null


    init {
        readAttributes()
    }

    private fun hideCovers(){
        coverViews?.forEach {
            it.visibility = View.GONE
        }
    }

    private fun readAttributes() {
        // Recycled in finally, so the typed array is released even if reading an attribute throws.
        val typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.RoundCoverListLayout)
        try {
            coverCount = typedArray.getInt(R.styleable.RoundCoverListLayout_rcl_count, 0)
            coverSize = typedArray.getDimension(R.styleable.RoundCoverListLayout_rcl_size, dp2px(15).toFloat()).toInt()
            coverOffset = typedArray.getFloat(R.styleable.RoundCoverListLayout_rcl_offset, 0f)
            showMore = typedArray.getBoolean(R.styleable.RoundCoverListLayout_rcl_more, false)
            coverMargin = typedArray.getDimension(R.styleable.RoundCoverListLayout_rcl_margin, 0f)
            coverLayer = typedArray.getInt(R.styleable.RoundCoverListLayout_rcl_layer, 1)
            fillDrawable = typedArray.getDrawable(R.styleable.RoundCoverListLayout_rcl_fill_empty_cover)
        } finally {
            typedArray.recycle()
        }
        if (fillDrawable != null) {
            updateFillDrawableBounds()
        }
        if (coverCount != 0) {
            createCovers()
        }
    }

    private fun createCovers() {
        // Step between left edges in overlap mode: with coverSize 30 and coverOffset 0.3, each
        // view starts 21px after the previous one.
        val margin = (coverSize - coverSize * coverOffset).toInt()
        coverViews = ArrayList()
        for (i in 0 until coverCount) {
            val roundImageView = RoundImageView(mContext)
            // The tag counts down from coverCount-1, so in layer 1 it equals the view's slot from
            // the left (0 is leftmost); onClick passes it to onCoverClick.
            roundImageView.setTag(R.id.tag_child_click, coverCount - i - 1)
            roundImageView.id = roundImageView.hashCode() + i
            roundImageView.setOnClickListener(this@RoundCoverListLayout)
            roundImageView.setRadius(coverSize)
            val layoutParams = LayoutParams(coverSize, coverSize)
            val margin1 = if (coverMargin == 0f) margin else coverMargin.toInt() + coverSize
            if (coverLayer == 1) {
                layoutParams.setMargins(margin1 * (coverCount - i - 1), 0, 0, 0)
            } else {
                if (coverLayer == 2) {
                    layoutParams.setMargins(margin1 * i, 0, 0, 0)
                }
            }
            // Later children of a FrameLayout draw above earlier ones, which sets the overlap
            // order.
            addView(roundImageView, layoutParams)
            coverViews!!.add(roundImageView)
        }
    }


    private fun updateFillDrawableBounds() {
        fillDrawable?.setBounds(0, 0, coverSize, coverSize)
    }

    fun getCoverCount(): Int {
        return coverCount
    }

    override fun onClick(v: View) {
        if (coverClickListener != null) {
            // The cast relies on the integer tag set in createCovers; the layout registers itself
            // as click listener only on those views.
            coverClickListener!!.onCoverClick(v, v.getTag(R.id.tag_child_click) as Int)
        }
    }

    fun setCoverCount(coverCount: Int) {
        this.coverCount = coverCount
        // Old views are removed before rebuilding, so repeated calls do not stack duplicates.
        coverViews?.forEach { removeView(it) }
        coverViews?.clear()
        createCovers()
    }

    fun setOnCoverListListener(clickListener: CoverClickListener?) {
        coverClickListener = clickListener
    }


    /**
     * Null input does nothing. Without a placeholder, all views are hidden first and only slots
     * that receive an entry become visible again.
     */
    fun updateApproveList(urlList: List<*>?) {
        if (urlList == null) return
        if(fillDrawable == null){
            hideCovers()
        }
        if (urlList.isNotEmpty()) {
            // Both modes start at the leftmost view: list index coverCount-1 in layer 1, and 0
            // otherwise.
            var index = if (coverLayer == 1) coverCount - 1 else 0
            for (i in urlList.indices) {
                // An entry that is neither Int nor String leaves that view's image unchanged but
                // still makes it visible.
                if (urlList[i] is Int) {
                    coverViews!![index].setImageResource((urlList[i] as Int))
                } else if (urlList[i] is String) {
                    ImageLoader.load(coverViews!![index], urlList[i] as String)
                }
                coverViews!![index].visibility = View.VISIBLE

                // Stops at the last slot, so entries beyond coverCount are ignored.
                if (coverLayer == 1 && index == 0 || coverLayer != 1 && index == coverCount - 1) {
                    break
                }
                if (coverLayer == 1) {
                    index--
                } else {
                    index++
                }
            }
            if (fillDrawable != null) {
                // Pads the slots after the images with the placeholder; index already points one
                // past the last filled slot. Example with 4 views in layer 2 and 2 URLs: index is
                // 2, slots 2 and 3 get the placeholder, and the loop stops at the last slot. With
                // 4 URLs, 5 <= 4 fails and nothing is padded.
                var position = coverViews!!.size
                if(urlList.size + 1 <= position) {
                    while (true) {
                        coverViews!![index].setImageDrawable(fillDrawable)
                        if (coverLayer == 1 && index == 0 || coverLayer != 1 && index == coverCount - 1) {
                            break
                        }
                        if (coverLayer == 1) {
                            index--
                        } else {
                            index++
                        }
                        if (position == urlList.size + 1) {
                            break
                        }
                        position--
                    }
                }
            }
            // Without a placeholder, the slot right after the filled ones is hidden when the list
            // is shorter than coverCount; otherwise the last slot is shown. Example: 4 views in
            // layer 1 with 2 URLs gives lastCount 4-1-2 = 1, the next slot after indices 3 and 2.
            if (coverViews != null && coverViews!!.size > 0 && fillDrawable == null) {
                val lastCount: Int
                if (coverLayer == 1) {
                    lastCount = coverCount - 1 - (if (urlList.size >= coverCount) coverCount - 1 else urlList.size)
                } else {
                    lastCount = if (urlList.size >= coverCount) coverCount - 1 else urlList.size
                }
                coverViews!![lastCount].visibility = if (urlList.size < coverCount) View.GONE else View.VISIBLE
            }
        }
    }


    interface CoverClickListener {
        fun onCoverClick(view: View?, index: Int)
    }
}
