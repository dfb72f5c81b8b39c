/*
 * Draws a bar whose filled child progress_now is sized as a percentage of this layout's width,
 * with the current count, "/total" and a description shown over it. Both setters return the view,
 * so they can be chained as setText(...).setProgress(...).
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintSet
import com.melritec.account.R
import com.melritec.account.databinding.ViewAccountOverlayProgressBinding
import skin.support.constraint.SkinCompatConstraintLayout

/**
 * 叠加文字的进度
 */
internal class OverlayProgressView(
  context: Context,
  attrs: AttributeSet?,
) : SkinCompatConstraintLayout(context, attrs){

  private val binding = ViewAccountOverlayProgressBinding
    .inflate(LayoutInflater.from(context), this)

  private var text: String? = null

  fun setProgress(progress: Int, total: Int): OverlayProgressView{
    // The fraction is clamped to 0.000001..0.999999: 3 of 4 gives 0.75, 5 of 4 gives 0.999999, and
    // a total of 0 or less gives 0.000001.
    val percent = (if (total <= 0)0f else progress.toFloat()/total)
      .coerceAtLeast(0.000001f).coerceAtMost(0.999999f)
    // Cloning the current constraints and applying them back changes only progress_now's percent
    // width.
    val set = ConstraintSet()
    set.clone(this)
    set.constrainPercentWidth(R.id.progress_now, percent)
    set.applyTo(this)
    binding.tvCurrent.text = progress.toString()
    binding.tvTotal.text = "/$total"
    return this
  }

  fun setText(text: String?): OverlayProgressView{
    this.text = text
    binding.tvDescription.text = text
    return this
  }
}
