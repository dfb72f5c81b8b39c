/*
 * Shows a shared stock group as a card with cover, name, stock count and daily change, plus
 * creator details for non-industry groups. setData is the entry point: it installs the click that
 * routes to the detail screen and fills the top fields through setTopData. It then either shows
 * the industry tag and stops, or fills the creator section. Skin changes reach the view through
 * skinObserver, which calls applySkin to reload the background. The observer is registered on
 * attach and removed on detach, or when a LifecycleOwner host is destroyed.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.databinding.CommentSharelistPublishViewBinding
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import skin.support.SkinCompatManager
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import com.melritec.common.utils.FontUtils
import unnamed.setVisible
import skin.SkinObserver
import java.util.Date

class ShareListPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Ignores both callback arguments and only re-runs applySkin.
     */
    private val skinObserver: SkinObserver = SkinObserver { observable, o -> applySkin() }
    private val binding = CommentSharelistPublishViewBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * Supplies night mode and the rise, fall and flat colours used for the change value.
     */
    private val accountService: AccountService = ServiceRouter.accountService()

    init {
        val padding = DimenUtils.dp2px(12)
        setPadding(padding, padding, padding, padding)
        initBg()
        binding.tvTitle.typeface = FontUtils.getTypeface()
        binding.tvStockCount.typeface = FontUtils.getTypeface()
        binding.tvQuoteChange.typeface = FontUtils.getTypeface()
        binding.tvCreatorName.typeface = FontUtils.getTypeface()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            // Removes the skin observer when the host lifecycle ends, which also covers a host
            // destroyed while the view is still attached; this only applies when the context
            // itself is a LifecycleOwner.
            override fun onDestroy(owner: LifecycleOwner) {
                SkinCompatManager.getInstance().deleteObserver(skinObserver)
            }
        })
    }

    /**
     * Only the sign matters: a positive value picks the rise colour, a negative one the fall
     * colour, and exactly zero the flat colour.
     */
    private fun resolveChangeColor(upPercent: Double): Int {
        return when {
            upPercent > 0 -> accountService.getRiseColor()
            upPercent < 0 -> accountService.getFallColor()
            else -> accountService.getFlatColor()
        }

    }

    /**
     * chg is multiplied by 100 before formatting. For example, "0.0123" gives 1.23 with a leading
     * "+" in the rise colour. "-0.005" gives -0.5 in the fall colour with no added prefix.
     */
    private fun bindQuote(dec: String, chg: String) {
        binding.tvQuoteTitle.text = dec
        val doubleValue = NumberUtils2.parseDouble(chg)
        binding.tvQuoteChange.setTextColor(resolveChangeColor(doubleValue))
        if (doubleValue > 0) {
            binding.tvQuoteChange.text = "+" + NumberUtils2.formatPercent(doubleValue * 100)
        } else {
            binding.tvQuoteChange.text = NumberUtils2.formatPercent(doubleValue * 100)
        }

    }

    private fun initBg() {
        background = SkinCompatResources.getDrawable(context, R.drawable.common_front_bg_color_r2)

    }

    /**
     * Industry groups always show the fixed industry image and skip the cover URL. Otherwise an
     * empty cover shows the day or night default, and a URL is loaded by Glide with that default
     * as placeholder.
     */
    private fun setCover(stockListInfo: StockListInfo) {
        val ivCover = binding.ivImageDesc

        if (stockListInfo.isIndustry) {
            ivCover.setImageResource(R.mipmap.bg_stockgroup_industry)
            return
        }

        val cover = stockListInfo.cover
        if (StringUtils.isEmpty(cover)) {
            ivCover.setImageResource(if (accountService.isNightMode()) {
                R.mipmap.bg_stockgroup_default_night
            } else {
                R.mipmap.bg_stockgroup_default
            })
        } else {
            Glide.with(context)
                .load(cover)
                .placeholder(if (accountService.isNightMode()) {
                    R.mipmap.bg_stockgroup_default_night
                } else {
                    R.mipmap.bg_stockgroup_default
                })
                .into(ivCover)
        }
    }

    private fun setTopData(stockGroupShareList: StockListInfo?) {
        if (stockGroupShareList == null) return
        binding.tvTitle.text = stockGroupShareList.name
        binding.tvStockCount.text = stockGroupShareList.stocks_count.toString()
        bindQuote(resources.getString(R.string.stock_list_group_quote_day_up_down_title), stockGroupShareList.chg ?: "")
        setCover(stockGroupShareList)
    }

    override fun applySkin() {
        super.applySkin()
        initBg()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinCompatManager.getInstance().addObserver(skinObserver)
    }

    override fun onDetachedFromWindow() {
        SkinCompatManager.getInstance().deleteObserver(skinObserver)
        super.onDetachedFromWindow()
    }

    /**
     * Null input leaves the view untouched. For industry groups the method returns after showing
     * the tag, so the description, creation time and creator fields keep whatever they held
     * before.
     */
    fun setData(stockGroupShareList: StockListInfo?) {
        if (stockGroupShareList == null) return
        setOnClickListener { openStockList(stockGroupShareList) }

        setTopData(stockGroupShareList)
        if (stockGroupShareList.isIndustry) {
            binding.viewIndustryTag.setVisible(true)
            binding.layoutCreatorInfo.setVisible(false)
            return
        }
        binding.viewIndustryTag.setVisible(false)
        binding.layoutCreatorInfo.setVisible(true)
        binding.tvDescription.apply {
            setVisible(!stockGroupShareList.description.isNullOrEmpty())
            text = stockGroupShareList.description
        }
        // created_at is read as seconds and scaled by 1000 to the milliseconds Date expects.
        binding.tvCreateTime.text = String.format(resources.getString(R.string.stock_group_create_at),
                DateUtils.formatDate(Date(1000 * NumberUtils2.parseLong(stockGroupShareList.created_at)),
                        "yyyy.MM.dd"))
        val creator = stockGroupShareList.creator
        creator?.let {
            binding.tvCreatorName.text = it.name
        }
        // The avatar receives the creator even when it is null, unlike the name above, which is
        // only set for a non-null creator.
        binding.viewCreatorAvatar.setUserData(creator)

    }


    private fun openStockList(stockListInfo: StockListInfo) {
        val id = stockListInfo.id
        ServiceRouter.stockListDetail(id, false).navigation(context)
    }

}
