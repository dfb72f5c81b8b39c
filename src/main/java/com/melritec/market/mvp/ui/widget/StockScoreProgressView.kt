/*
 * Shows a score on a horizontal progress bar with three labelled bands and highlights the band the
 * score falls in. initView sets the captions for a score type, and setScore then uses the same
 * type to convert the score into a progress percentage. setScore also swaps the bar drawable and
 * recolours the label of the matching band through setTextColor. Tapping the notice icon calls the
 * lambda stored by setNoticeClickListener.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailScoreProgressbarViewBinding
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

class StockScoreProgressView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private val binding: StockDetailScoreProgressbarViewBinding
    /**
     * Must be set through setNoticeClickListener before the notice icon is tapped, because reading
     * an unset lateinit property throws.
     */
    private lateinit var listener: () -> Unit

    init {
        // The view is inflated without being attached and is then added explicitly with addView,
        // so it becomes the single child of this LinearLayout.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.stock_detail_score_progressbar_view,
            this,
            false
        )
        addView(binding.root)
        binding.ivNotice.setOnClickListener {
            listener()
        }
    }

    /**
     * Type 1 fills the scale ticks and the value, balance and growth labels, while type 2 changes
     * only the title and keeps the layout's default texts. Any other type leaves the view
     * unchanged.
     */
    fun initView(type: Int) {
        when (type) {
            1 -> {
                binding.tvTitle.text = resources?.getString(R.string.stock_detail_style_score)
                binding.tvScale1.text = "-1"
                binding.tvScale2.text = "-0.33"
                binding.tvScale3.text = "0.33"
                binding.tvValue.text = resources?.getString(R.string.stock_invest_type_value)
                binding.tvBalance.text = resources?.getString(R.string.stock_invest_type_balance)
                binding.tvGrowth.text = resources?.getString(R.string.stock_invest_type_grow)
            }
            2 -> {
                binding.tvTitle.text = resources?.getString(R.string.stock_detail_cap_size_score)
            }
        }
    }

    fun setNoticeClickListener(call: () -> Unit) {
        this.listener = call
    }

    /**
     * The type should match the one given to initView, because type 1 expects scores in -1..1 and
     * type 2 expects scores in 0..1.
     */
    fun setScore(type: Int, score: Float) {
        when (type) {
            1 -> {
                when {
                    // Type 1 bands: a score of -0.33 or lower is value, a score strictly between
                    // -0.33 and 0.33 is balance, and 0.33 or higher is growth.
                    score <= -0.33f -> {
                        setTextColor(
                            binding.tvValue,
                            R.drawable.bg_stock_score_progressbar,
                            R.color.common_color_brand
                        )
                    }
                    score > -0.33f && score < 0.33f -> {
                        setTextColor(
                            binding.tvBalance,
                            R.drawable.bg_stock_score_progressbar_2,
                            R.color.color_neutral_colour_12
                        )
                    }
                    else -> {
                        setTextColor(
                            binding.tvGrowth,
                            R.drawable.bg_stock_score_progressbar_3,
                            R.color.color_cyan_100
                        )
                    }
                }
                // Maps -1..1 onto 0..100. For example, -0.5 gives (0.5 / 2) * 100 = 25, and 0.33
                // gives 66.5, which truncates to 66.
                binding.progressBar.progress = ((1 + score) / 2 * 100).toInt()
            }
            2 -> {
                when {
                    // Type 2 bands: 0.33 or lower is value, a score strictly between 0.33 and 0.66
                    // is balance, and 0.66 or higher is growth.
                    score <= 0.33f -> {
                        setTextColor(
                            binding.tvValue,
                            R.drawable.bg_stock_score_progressbar,
                            R.color.common_color_brand
                        )
                    }
                    score > 0.33f && score < 0.66f -> {
                        setTextColor(
                            binding.tvBalance,
                            R.drawable.bg_stock_score_progressbar_2,
                            R.color.color_neutral_colour_12
                        )
                    }
                    else -> {
                        setTextColor(
                            binding.tvGrowth,
                            R.drawable.bg_stock_score_progressbar_3,
                            R.color.color_cyan_100
                        )
                    }
                }
                // Scales 0..1 directly, so 0.5 gives 50. The fraction is truncated, not rounded.
                binding.progressBar.progress = (score * 100).toInt()
            }
        }
        // Shows the raw float text, for example 0.5 becomes "0.5", for either type.
        binding.tvScore.text = score.toString()

    }

    /**
     * Both the bar drawable and the label colour are resolved through the skin library, so the
     * current skin's resources apply. The other labels keep whatever colour they already had.
     */
    fun setTextColor(tv: TextView, backRes: Int, i: Int) {
        binding.progressBar.progressDrawable = SkinCompatResources.getDrawable(context, backRes)
        tv.setTextColor(SkinCompatResources.getColor(context, i))
    }
}
