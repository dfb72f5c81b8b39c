/*
 * Draws a progress bar whose filled part is the percent-width constraint of progress_now, next to
 * an optional start label and an end label fitted for marquee. Both setters return the view, so
 * calls can be chained.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.melritec.account.R
import com.melritec.account.databinding.ViewAccountNorProgressBinding
import skin.support.constraint.SkinCompatConstraintLayout
import ui.ViewHelper

class NorProgressView(
    context: Context, attrs: AttributeSet?
) : SkinCompatConstraintLayout(context, attrs) {

    private val binding: ViewAccountNorProgressBinding =
        ViewAccountNorProgressBinding.inflate(LayoutInflater.from(context), this)

    private var start: String? = null
    private var end: String = ""

    fun setProgress(progress: Int, total: Int): NorProgressView {
        // A zero or negative total gives 0. The ratio is then held just inside 0..1, so 5 of 4
        // becomes 0.999999 and 0 of 10 becomes 0.000001.
        var pro = if (total <= 0) 0f else progress.toFloat() / total
        pro = pro.coerceAtLeast(0.000001f)
        pro = pro.coerceAtMost(0.999999f)
        val targetSet = ConstraintSet()
        // 按进度比例设置进度条的宽度
        targetSet.clone(this)
        targetSet.constrainPercentWidth(R.id.progress_now, pro)
        targetSet.applyTo(this)
        return this
    }

    fun setStartEnd(start: String? = null, end: String): NorProgressView {
        this.start = start
        this.end = end

        // A null or empty start hides the start label, while the end text is always set.
        if (TextUtils.isEmpty(start)) {
            binding.tvStart.visibility = View.GONE
        } else {
            binding.tvStart.visibility = View.VISIBLE
            binding.tvStart.text = this.start
        }
        binding.tvEnd.text = this.end
        ViewHelper.fitMarquee(binding.tvEnd)
        return this
    }

}
