/*
 * Builds the fixed column header of the shareholder list as an Epoxy model view. It inflates its
 * layout into itself. After each prop update it registers its horizontally scrolling area with the
 * shared ScrollSynchronizer and rebuilds three label columns. The column widths of 90, 66 and 80
 * dp are the same widths StockDetailShareholderItemView gives its cells, so the labels line up
 * over the row values.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.setTintedDrawable
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockDetailShareholderHeaderViewBinding
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class StockDetailShareholderHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this view
     * as soon as it is constructed.
     */
    private val binding =
        MarketStockDetailShareholderHeaderViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * IgnoreRequireHashCode lets Epoxy accept this prop without relying on the synchronizer type's
     * hashCode for diffing. The same instance is handed to the header and to every item row.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var mSyncScrollManager: ScrollSynchronizer? = null

    private fun buildHeader() {
        // Clearing first is needed because buildHeader runs after every prop update. Without it,
        // each rebind would append another set of columns.
        binding.container.removeAllViews()

        // 增减
        LinearLayout(context).apply {
            // The first label is wrapped in a 90 dp, end-aligned LinearLayout so the text and its
            // tip icon sit flush right inside the column. The other two columns are sized text
            // views added directly to the container.
            layoutParams = LinearLayout.LayoutParams(dp2px(90), LinearLayout.LayoutParams.MATCH_PARENT)
            gravity = Gravity.END
            createTextView(context, 12f, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                    text = resources.getString(R.string.stock_detail_share_holder_chg)
                    gravity = Gravity.CENTER_VERTICAL
                    setTintedDrawable(
                        R.mipmap.market_field_tip,
                        12.dpToPx(),
                        12.dpToPx(),
                        R.color.text_color_2,
                        1
                    )
                    compoundDrawablePadding = dp2px(4)
                    // Tapping the change label opens a bottom dialog that explains the column,
                    // using the label string as its title.
                    setOnClickListener {
                        BottomTipDialog()
                            .setTitleText(resources.getString(R.string.stock_detail_share_holder_chg))
                            .setContentText(resources.getString(R.string.stock_detail_share_holder_chg_tip))
                            .show(context)

                    }
                }.also {
                    addView(it)
                }
        }.also {
            binding.container.addView(it)
        }

        // 持股量
        createTextView(context, 12f, dp2px(66))
            .apply {
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                text = resources.getString(R.string.stock_detail_share_holder_owned)
            }.also {
                binding.container.addView(it)
            }


        createTextView(context, 12f, dp2px(80))
            .apply {
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                text = resources.getString(R.string.stock_detail_share_holder_report_date)
            }.also {
                binding.container.addView(it)
            }

    }

    /**
     * Epoxy calls this once all props for a bind are set, so mSyncScrollManager is already
     * assigned here. If it is null, the header still builds but is not registered for synchronized
     * scrolling.
     */
    @AfterPropsSet
    fun setData() {
        mSyncScrollManager?.register(binding.groupIndicatorScroll)
        buildHeader()
    }


}
