package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.market.databinding.MarketStockDetailDeepEmptyViewBinding
import skin.support.widget.SkinCompatLinearLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class StockDetailDeepTabEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private val binding: MarketStockDetailDeepEmptyViewBinding = MarketStockDetailDeepEmptyViewBinding.inflate(LayoutInflater.from(context), this, true)

    @ModelProp
    fun setHeight(height:Int){
        // Requires layout params to already exist; reassigning them applies the new height.
        val params = layoutParams
        params.height = height
        layoutParams = params
    }

    @ModelProp
    fun setImage(@DrawableRes resId: Int) {
        // A resource id of 0 means no image, and the image view is hidden.
        if (resId == 0) {
            binding.image.visibility = View.GONE
        } else {
            binding.image.visibility = View.VISIBLE
            binding.image.setImageResource(resId)
        }
    }

    @TextProp
    fun setDesc(desc: CharSequence?) {
        if (TextUtils.isEmpty(desc)) {
            binding.desc.visibility = View.GONE
        } else {
            binding.desc.visibility = View.VISIBLE
            binding.desc.text = desc
        }
    }

    @CallbackProp
    fun setShowButtonClick(listener: View.OnClickListener?) {
        // A null listener hides the button and clears any earlier listener.
        binding.showButton.visibility = if (listener == null) View.GONE else View.VISIBLE
        binding.showButton.setOnClickListener(listener)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 30dp of padding applied on all four sides.
        val padding = dpToPx(30)
        setPadding(padding, padding, padding, padding)
    }
}
