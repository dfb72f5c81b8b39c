/*
 * Renders one shareholder row as an Epoxy model view: a name label plus three fixed-width cells
 * for share change, percent held and report date, all taken from a CompanyShareHolderBean2. After
 * props are set, or when the skin changes, setData registers the row's scroll area with the shared
 * ScrollSynchronizer and configures what tapping the name does. It then calls bindContent, which
 * rebuilds the cells in column order. The cell widths match the header columns, so values sit
 * under their labels.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.ll.chart.compat.ChartFormatter
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.kotlin.extends_.PopLocation
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.formatScale
import com.melritec.common.kotlin.extends_.showAt
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockDetailShareholderItemViewBinding
import com.melritec.market.mvvm.entity.CompanyShareHolderBean2
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper
import unnamed.drawableRight

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class StockDetailShareholderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = MarketStockDetailShareholderItemViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Resolved once per view. It supplies the user's rise and fall colors that tint the change
     * cell.
     */
    private val accountService: AccountService =
        ServiceRouter.instance.accountService()

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var mSyncScrollManager: ScrollSynchronizer? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: CompanyShareHolderBean2? = null

    private fun bindContent() {
        // Cells are recreated on every bind, so the container is emptied first to avoid duplicate
        // cells when a recycled view is rebound.
        binding.container.removeAllViews()
        // 增减
        bindChange(data?.shares_changed)

        // 占有比例 ％
        bindOwnedPercent(data?.percent_of_shares)

        // 发布日期
        bindReportDate(data?.report_date)

    }

    private fun bindChange(chg: String?) {
        val shareAmount = chg.toSafeDouble()
        val sharedUnit = resources.getString(R.string.common_stock_unit2)

        // An amount of exactly zero shows the no-change string. Any other amount is shown
        // formatted, and the share unit is appended only when the UI language is not English.
        val text = when {
            shareAmount == 0.0 -> {
                // 持平
                resources.getString(R.string.stock_detail_shareholder_nochange)
            }
            LanguageUtils.isEnglish() -> {
                ChartFormatter.format(shareAmount, true)
            }
            else -> {
                "${ChartFormatter.format(shareAmount, true)}$sharedUnit"
            }
        }

        createTextView(context, 12f, dp2px(90))
            .apply {
                // The sign of the amount picks the color. For example, -1500 uses the fall color,
                // 2000 uses the rise color, and zero uses the neutral secondary text color.
                setTextColor(
                    when {
                        shareAmount > 0 -> accountService.getRiseColor()
                        shareAmount < 0 -> accountService.getFallColor()
                        else -> SkinCompatResources.getColor(context, R.color.text_color_2)
                    }
                )
                this.text = text
            }.also {
                binding.container.addView(it)
            }
    }

    private fun bindOwnedPercent(owned: String?) {
        // A null percent is shown as 0.00%. Otherwise the value is formatted to scale 2 and a
        // percent sign is appended.
        val value = "${owned?.formatScale(2) ?: "0.00"}%"
        createTextView(context, 14f, dp2px(66))
            .apply {
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
                text = value
            }.also {
                binding.container.addView(it)
            }
    }

    private fun bindReportDate(time: String?) {
        createTextView(context, 12f, dp2px(80))
            .apply {
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                text = time
            }.also {
                binding.container.addView(it)
            }
    }

    /**
     * Cell colors are read from skin resources when the cells are created, so a skin change
     * rebinds the whole row to pick up the new colors.
     */
    override fun applySkin() {
        super.applySkin()
        setData()
    }

    @AfterPropsSet
    fun setData() {
        mSyncScrollManager?.register(binding.groupIndicatorScroll)

        // A missing bean or a missing name falls back to an empty label.
        val name = data?.shareholder_name ?: ""
        binding.tvName.text = name
        val stocks = data?.stocks

        // The popup is only offered when the name does not fit or there are related stocks
        if (!ViewHelper.isTextOverflow(binding.tvName, name) && stocks.isNullOrEmpty()) {
            binding.tvName.drawableRight = null
            binding.tvName.setOnClickListener(null)
        } else {
            binding.tvName.drawableRight = SkinCompatResources.getDrawable(context, R.mipmap.icon_stock_menu)
            // A null stock list is passed as empty, so the popup can still show the full name when
            // only the text overflowed.
            binding.tvName.setOnClickListener {
                // The popup is offset 10 dp horizontally from the anchor. Its vertical offset is
                // the label's negative height plus 10 dp; for example, a 40 px label with 10 dp
                // equal to 30 px gives -10 px.
                NamePopWindow(context, name, stocks ?: emptyList()).build()
                    .showAt(
                        it,
                        PopLocation.RELATE_ANCHOR,
                        dp2px(10).toFloat(),
                        -binding.tvName.height.toFloat() + dp2px(10).toFloat(),
                    )
            }
        }
        bindContent()

    }
}
