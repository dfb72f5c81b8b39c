/*
 * Shows a horizontal RecyclerView inside a skinnable LinearLayout, with a thumb view that slides
 * along a track view as the list scrolls sideways. The layout is inflated without attaching it,
 * then added as the only child in init, which also registers the scroll listener. Callers get the
 * list and the two edge gradient views through read-only properties. They style or hide the track
 * and thumb through the setters.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melritec.account.databinding.LayoutFeatureListBinding
import skin.support.widget.SkinCompatLinearLayout

class FeatureListWithProgressView(
    context: Context?, attrs: AttributeSet?
) : SkinCompatLinearLayout(
    context, attrs
) {
    private val binding: LayoutFeatureListBinding =
        LayoutFeatureListBinding.inflate(LayoutInflater.from(context), this, false)

    val recyclerView: RecyclerView
        get() = binding.rvFeature
    val leftGradient: View
        get() = binding.rvBgGradientLeft
    val rightGradient: View
        get() = binding.rvBgGradientRight

    init {
        addView(binding.root)
        initView()
    }

    // 横向滚动时按滚动比例移动进度指示条
    private fun syncProgressOnScroll() {
        binding.rvFeature.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val extent = recyclerView.computeHorizontalScrollExtent()
                val range = recyclerView.computeHorizontalScrollRange()
                val offset = recyclerView.computeHorizontalScrollOffset()
                // Scroll position as a 0..1 ratio: range 1000, extent 400 and offset 300 give 300
                // / 600 = 0.5. When the content fits (range not above extent) the ratio stays 0,
                // which also avoids dividing by zero.
                val scrollRatio = if (range > extent) offset.toFloat() / (range - extent) else 0f
                // The thumb's furthest travel is track width minus thumb width, so a ratio of 1
                // puts its right edge on the track's right edge; with track 200 and thumb 50, a
                // ratio of 0.5 moves it 75.
                val maxTrans = binding.progressTrack.width - binding.progressThumb.width
                binding.progressThumb.translationX = scrollRatio * maxTrans
            }
        })
    }

    private fun initView() {
        syncProgressOnScroll()
    }

    fun setFirstProgressBgDrawable(bg: Drawable) {
        binding.progressTrack.background = bg
    }

    fun setFirstProgressBgRes(bgResId: Int) {
        binding.progressTrack.setBackgroundResource(bgResId)
    }

    fun setSecondProgressBgRes(bgResId: Int) {
        binding.progressThumb.setBackgroundResource(bgResId)
    }

    fun setSecondProgressBgDrawable(bg: Drawable) {
        binding.progressThumb.background = bg
    }

    /**
     * 设置进度条是否可见
     */
    fun setProgressVisible(visible: Boolean) {
        // A hidden track still keeps its space (INVISIBLE), while the thumb is taken out of layout
        // (GONE).
        binding.progressTrack.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        binding.progressThumb.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
