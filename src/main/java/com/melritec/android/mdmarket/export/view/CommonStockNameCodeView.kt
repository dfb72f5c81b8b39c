/*
 * A ConstraintLayout that shows a stock name and code through a data-bound layout and can open the
 * stock detail screen when tapped. During construction, init reads the styleable attributes and
 * passes them to the same public setters that callers can use later: name color, size, bold, name
 * height and spacer height. initData stores the counter id, detail flag and tab in fields that the
 * click handler reads later. It also fills the binding and switches the delay-quote icon on or
 * off. setHighLightText works on whatever text the binding holds at that moment, so it belongs
 * after initData.
 */
package com.melritec.android.mdmarket.export.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.R
import com.melritec.android.mdmarket.export.databinding.CommonStockNameCodeViewBinding
import com.melritec.common.kotlin.extends_.highlightKeyword
import com.melritec.common.kotlin.extends_.sp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

/**
 * 展示股票名称和代码的 View
 */
class CommonStockNameCodeView constructor(
    context: Context?,
    attrs: AttributeSet?,
) :
    SkinCompatConstraintLayout(context, attrs) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view at
     * construction.
     */
    private val binding: CommonStockNameCodeViewBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.common_stock_name_code_view,
            this,
            true
        )

    /**
     * Set by initData. The click handler navigates only when this is non-null and
     * QuoteUtils.isValidCounterId accepts it.
     */
    private var counterId: String? = null

    /**
     * When false, onViewClicked returns at once, even if a listener was attached by an earlier
     * initData call.
     */
    private var needToDetail: Boolean = true

    private var tab: String? = null

    init {
        // Context is nullable here. With a null context no attributes are read and the layout's
        // own defaults stay.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.CommonStockNameCodeView)
        array?.let {
            // Defaults are bold name, a 14sp autosized name, and heights of 0. A height of 0
            // leaves the view's height unchanged. A color of 0 means no color is applied.
            val bold = it.getBoolean(R.styleable.CommonStockNameCodeView_csncv_name_bold, true)
            val spaceHeight = it.getDimension(R.styleable.CommonStockNameCodeView_csncv_space_height, 0f).toInt()
            val nameHeight = it.getDimension(R.styleable.CommonStockNameCodeView_csncv_name_height, 0f).toInt()
            val textSize = it.getDimension(R.styleable.CommonStockNameCodeView_csncv_name_text_size, sp(14))
            val textColor = it.getResourceId(R.styleable.CommonStockNameCodeView_csncv_name_text_color, 0)
            val autoSize = it.getBoolean(R.styleable.CommonStockNameCodeView_csncv_name_auto_size, true)
            this.setStockNameTextColor(textColor)
            this.setStockNameTextSize(textSize, autoSize)
            this.setSpaceHeight(spaceHeight)
            this.setStockNameTextBold(bold)
            this.setStockNameHeight(nameHeight)
            // The TypedArray is recycled only after all values have been read and applied.
            it.recycle()
        }
    }

    /**
     * Builds a one-element list holding the counter id and passes it to the stock detail route
     * with index 0 and the stored tab.
     */
    private fun onViewClicked(view: View) {
        if (!needToDetail) return
        counterId?.let { id ->
            if (QuoteUtils.isValidCounterId(id)) {
                val list = ArrayList<String>()
                list.add(id)
                ServiceRouter.instance.stockDetail(
                    0,
                    list,
                    tab
                ).navigation()
            }
        }
    }

    /**
     * A height of 0 means "not configured" and is skipped. When the view has no layout params, new
     * ConstraintLayout params are built from width and height; existing params keep their width. A
     * null view receives nothing.
     */
    private fun setViewHeight(view: View?, height: Int, width: Int = ViewGroup.LayoutParams.MATCH_PARENT) {
        if (height == 0) return
        val layoutParams =
            view?.layoutParams ?: ConstraintLayout.LayoutParams(width, height)
        layoutParams.height = height
        view?.layoutParams = layoutParams
    }

    /**
     * Fields are stored first because the click listener reads them later. A listener is attached
     * only when needToDetail is true; a false call relies on the field check in onViewClicked.
     */
    fun initData(
        stockName: String?,
        counterId: String?,
        needToDetail: Boolean = true,
        tab: String? = null,
        delay: Boolean = false,
    ) {
        this.counterId = counterId
        this.needToDetail = needToDetail
        this.tab = tab
        binding.name = stockName
        binding.counterId = counterId
        // The delay icon sits at the end of the code text, resolved to the current skin's variant.
        // Passing 0 clears it when delay is false.
        binding.tvCode.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (delay) SkinCompatResources.getTargetResId(context, R.mipmap.icon_stock_delay_quote) else 0,
            0
        )
        if (needToDetail) {
            setOnClickListener { onViewClicked(it) }
        }
    }

    /**
     * A null key is treated as an empty string. Both the name and the code are highlighted within
     * their current text.
     */
    fun setHighLightText(key: String?, color: Int) {
        binding.tvName.highlightKeyword(binding.tvName.text.toString(), key.orEmpty(), color)
        binding.tvCode.highlightKeyword(binding.tvCode.text.toString(), key.orEmpty(), color)
    }

    fun setSpaceHeight(height: Int) {
        setViewHeight(binding.spaceView, height)
    }

    fun setStockNameHeight(height: Int) {
        setViewHeight(binding.tvName, height)
    }

    /**
     * Fakes bold by stroking the glyph outlines. The style is FILL_AND_STROKE in both cases, and a
     * stroke width of 1.05 thickens the glyphs while 0 adds nothing.
     */
    fun setStockNameTextBold(fakeBoldText: Boolean) {
        binding.tvName.paint?.run {
            this.style = Paint.Style.FILL_AND_STROKE
            this.strokeWidth = if (fakeBoldText) 1.05f else 0f
        }
    }

    fun setStockNameTextColor(textColor: Int) {
        // 0 is the "no resource" value from init and is skipped. Otherwise the color is resolved
        // through the skin resources so the active skin applies.
        if (textColor != 0)
            binding.tvName.setTextColor(
                SkinCompatResources.getColor(AppContextHolder.getContext(), textColor)
            )
    }

    /**
     * textSize is in pixels. With autosize, the name shrinks uniformly from textSize down to
     * sp(10) in 1sp steps; for 14sp that gives 14, 13, 12, 11 and 10sp.
     */
    @SuppressLint("RestrictedApi")
    fun setStockNameTextSize(textSize: Float, autoSize: Boolean = true) {
        binding.tvName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize
        )
        if (autoSize)
            try {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    binding.tvName,
                    sp(10).toInt(),
                    textSize.toInt(),
                    sp(1).toInt(),
                    TypedValue.COMPLEX_UNIT_PX
                )
            } catch (e: java.lang.IllegalArgumentException) {
                // The autosize call throws when the maximum (textSize) is not larger than sp(10).
                // In that case the fixed size set above stays in effect.
                e.printStackTrace()
            }
    }
}
