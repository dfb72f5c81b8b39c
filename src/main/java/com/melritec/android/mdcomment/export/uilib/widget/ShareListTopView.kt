/*
 * Fills the header part of a shared stock group: name, stock count, daily change coloured by sign,
 * and either a cover image or an industry label. setData drives everything through bindQuote and
 * bindCover. The cover's click opens the detail screen by id through the companion helper.
 * matchKeySpan is a separate step that highlights a search keyword in the title.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.databinding.CommentSharelistTopViewBinding
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.highlightKeyword
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import com.melritec.common.utils.FontUtils
import unnamed.setVisible

class ShareListTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Public, so callers can reach the child views directly.
     */
    val mBinding:CommentSharelistTopViewBinding = CommentSharelistTopViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val accountService: AccountService = ServiceRouter.accountService()

    init {
        mBinding.tvTitle.typeface = FontUtils.getTypeface()
        mBinding.tvStockCount.typeface = FontUtils.getTypeface()
        mBinding.tvQuoteChange.typeface = FontUtils.getTypeface()
        mBinding.tvIndustry.typeface = FontUtils.getTypeface()
    }

    private fun resolveChangeColor(upPercent: Double): Int {
        return when {
            upPercent > 0 -> accountService.getRiseColor()
            upPercent < 0 -> accountService.getFallColor()
            else -> accountService.getFlatColor()
        }

    }


    /**
     * Only the cover is clickable here, not the whole view. An empty url shows the day or night
     * default, and a non-empty one is loaded by Glide with that default as placeholder.
     */
    private fun bindCover(id: String, url: String) {
        val ivCover = mBinding.ivCover
        ivCover.setOnClickListener { openStockList(id) }
        if (StringUtils.isEmpty(url)) {
            ivCover.setImageResource(if (accountService.isNightMode()) {
                R.mipmap.bg_stockgroup_default_night
            } else {
                R.mipmap.bg_stockgroup_default
            })
        } else {
            Glide.with(context)
                .load(url)
                .placeholder(if (accountService.isNightMode()) {
                    R.mipmap.bg_stockgroup_default_night
                } else {
                    R.mipmap.bg_stockgroup_default
                })
                .into(ivCover)
        }
    }

    /**
     * chg is scaled by 100, positive values get a "+", and the colour follows the sign; e.g.
     * "0.02" becomes 2.0 in the rise colour, and "0" gets no prefix and the flat colour.
     */
    private fun bindQuote(dec: String, chg: String) {
        mBinding.tvQuoteTitle.text = dec
        val doubleValue = NumberUtils2.parseDouble(chg)
        mBinding.tvQuoteChange.setTextColor(resolveChangeColor(doubleValue))
        if (doubleValue > 0) {
            mBinding.tvQuoteChange.text = "+" + NumberUtils2.formatPercent(doubleValue * 100)
        } else {
            mBinding.tvQuoteChange.text = NumberUtils2.formatPercent(doubleValue * 100)
        }
    }


    /**
     * Does nothing if either argument is null. setData assigns tvTitle.text directly, so calling
     * it after this overwrites the highlighted title.
     */
    fun matchKeySpan(title: String?, keyWord: String?) {
        if (title == null || keyWord == null) return
        mBinding.tvTitle.highlightKeyword(title, keyWord, SkinCompatResources.getColor(context, R.color.link_text_color), true)
    }

    fun setData(stockGroupShareList: StockListInfo?) {
        if (stockGroupShareList == null) return
        with(mBinding) {
            tvTitle.text = stockGroupShareList.name
            tvStockCount.text = stockGroupShareList.stocks_count.toString()
            bindQuote(resources.getString(R.string.stock_list_group_quote_day_up_down_title), stockGroupShareList.chg
                    ?: "")
            // A null id or cover becomes an empty string, so a missing id still installs a click
            // that navigates with "".
            bindCover(stockGroupShareList.id
                    ?: "", stockGroupShareList.cover ?: "")
            // Industry groups hide the cover, and with it the cover click, and show the industry
            // label instead.
            if (stockGroupShareList.isIndustry) {
                ivCover.setVisible(false)
                tvIndustry.setVisible(true)
            } else {
                ivCover.setVisible(true)
                tvIndustry.setVisible(false)
            }
        }

    }


    companion object {

        /**
         * navigation() is called here with no context argument.
         */
        @JvmStatic
        private fun openStockList(id: String) {
            ServiceRouter.stockListDetail(id, false).navigation()

        }
    }

}
