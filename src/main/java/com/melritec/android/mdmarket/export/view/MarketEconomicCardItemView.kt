/*
 * A skinnable card row for one economic-calendar entry, showing an icon, publish time, importance
 * rating, description and up to three key/value pairs, with an optional divider. setData refills
 * everything from a MarketEconomicItemEntity on each bind. While the view is attached to a window,
 * it registers a skin observer with SkinCompatManager and removes it on detach. A skin change
 * therefore reruns applySkin, which recolors the rating bar background with the line color.
 */
package com.melritec.android.mdmarket.export.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.android.mdmarket.export.R
import com.melritec.android.mdmarket.export.databinding.MarketEconomicCardItemViewBinding
import com.melritec.android.mdmarket.export.entity.MarketEconomicItemEntity
import com.melritec.common.kotlin.extends_.getSafely
import com.melritec.common.kotlin.extends_.toLongOrZero
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.DateUtils
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import skin.SkinObservable as SkinChangeObservable
import skin.SkinObserver as SkinChangeObserver
import unnamed.setGone
import ui.ViewHelper

class MarketEconomicCardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyle) {
    /**
     * Inflated with attachToRoot true, so the card's views become direct children of this layout.
     */
    private val binding: MarketEconomicCardItemViewBinding =
        MarketEconomicCardItemViewBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    private fun onSkinChanged(observable: SkinChangeObservable?, o: Any?) {
        applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        binding.ratingBar.setBgColor(SkinCompatResources.getColorStateList(context, R.color.line_color))
    }

    /**
     * Kept in a field so the same instance is passed to both addObserver and deleteObserver.
     */
    private val skinObserver = SkinChangeObserver { observable, o -> onSkinChanged(observable, o) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        skin.support.SkinCompatManager.getInstance()
            .addObserver(skinObserver)
    }

    /**
     * Pairs with the registration in onAttachedToWindow, so a detached card no longer receives
     * skin changes.
     */
    override fun onDetachedFromWindow() {
        skin.support.SkinCompatManager.getInstance()
            .deleteObserver(skinObserver)
        super.onDetachedFromWindow()
    }

    fun setData(data: MarketEconomicItemEntity, showDivider: Boolean, showStart: Boolean = true) {
        // A null icon skips loading, and a timestamp that is not greater than 0 leaves tvTime
        // unchanged. Either way, those views keep whatever an earlier bind set. Chinese locales
        // use formatDate; others use formatDateTime.
        data.icon?.let {
            ImageLoader.load(binding.ivIcon, it)//加载icon图标
        }
        data.timestamp?.toLongOrZero()?.also {
            if (it > 0) {
                binding.tvTime.text =
                    if (LanguageUtils.isChinese()) DateUtils.formatDate(it) else DateUtils.formatDateTime(
                        it
                    )
            }
        }//加载公布时间
        //根据实际值是否为空或为--设置显示状态
        if (data.data_kv?.find { it.type == "actual" }?.value.isNullOrEmpty() || data.data_kv?.find { it.type == "actual" }?.value == "--") {
            // The actual-value section is hidden when the "actual" entry is missing, its value is
            // empty, or its value is "--".
            binding.actualLayout.setGone(true)
        } else {
            binding.actualLayout.setGone(false)
        }
        // A null star gives a rating of 0. The rating bar is hidden entirely when showStart is
        // false.
        binding.ratingBar.rating = data.star?.toFloat() ?: 0f//重要性
        binding.ratingBar.setGone(!showStart)
        ViewHelper.reset(binding.tvActDesc)
        binding.tvActDesc.text = data.act_desc
        // Pairs are read by index 0 to 2. When a pair is absent and getSafely yields null, the
        // matching key and value texts are set to null and show empty.
        val dataKV1 = data.data_kv.getSafely(0)
        binding.tvKey1.text = dataKV1?.key
        binding.tvValue1.text = dataKV1?.value
        val dataKV2 = data.data_kv.getSafely(1)
        binding.tvKey2.text = dataKV2?.key
        binding.tvValue2.text = dataKV2?.value
        val dataKV3 = data.data_kv.getSafely(2)
        binding.tvKey3.text = dataKV3?.key
        binding.tvValue3.text = dataKV3?.value
        binding.divider.setGone(!showDivider)
    }
}
