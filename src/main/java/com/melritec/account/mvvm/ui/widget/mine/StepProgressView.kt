/*
 * One segment of a staged progress bar. setProgress sets the filled width of progress_now inside
 * layoutProgress from a fraction, and setStartEnd fills the labels at both ends. The getters
 * expose the end label, start label and icon so the caller can color and set them per node state.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.melritec.account.R
import com.melritec.account.databinding.ViewAccountStepProgressBinding

/**
 * 阶段进度
 */
internal class StepProgressView(
  context: Context,
  attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

  private val binding: ViewAccountStepProgressBinding = ViewAccountStepProgressBinding
    .inflate(LayoutInflater.from(context), this)

  private var start: String? = null
  private var end: String? = null

  fun setProgress(progress: Float): StepProgressView {
    // Takes a fraction, not a percent, and clamps it the same way as the overlay bar: 0 becomes
    // 0.000001, 1 becomes 0.999999, and 0.5 is unchanged.
    val percent = progress.coerceAtLeast(0.000001f).coerceAtMost(0.999999f)
    val set = ConstraintSet()
    set.clone(binding.layoutProgress)
    set.constrainPercentWidth(R.id.progress_now, percent)
    set.applyTo(binding.layoutProgress)
    return this
  }

  fun setStartEnd(start: String? = null, end: String?): StepProgressView {
    this.start = start
    this.end = end
    // A null or empty start hides the start label, which is how the segments after the first one
    // in a step row show only their end label.
    if (TextUtils.isEmpty(start)) {
      binding.tvStart.visibility = View.GONE
    } else {
      binding.tvStart.visibility = View.VISIBLE
      binding.tvStart.text = this.start
    }
    binding.tvEnd.text = this.end
    return this
  }

  fun getEndTextView(): TextView{
    return binding.tvEnd
  }

  fun getStartTextView(): TextView{
    return binding.tvStart
  }

  fun getIconView(): ImageView{
    return binding.icon
  }
}
