/*
 * Shows a popup of shortcuts for one stock: two trend icons, an optional financial-data row and an
 * optional stock-master row. The constructor inflates the layout, sizes the window and sets up the
 * trend icons. Each icon reports 1 or 2 to the trend callback and then closes the popup. bind()
 * sets the title and shows the financial-data row only for counter IDs that QuoteUtils reports as
 * US, HK, A-share or SG stocks. It then requests stock-master profiles, and the mention row
 * appears only when that list is non-empty.
 */
package com.melritec.libcomment.uilib.richedit

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.card.MaterialCardView
import com.google.android.material.circularreveal.cardview.CircularRevealCardView
import com.melritec.common.global.entity.User
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.entity.StockMasterWrapper

import global.longbridge.libpierui.popup.RelativePopupWindow
import global.longbridge.libpierui.widget.SupportDrawableSizeTextView

import skin.support.content.res.SkinCompatResources

import api.NewsStockApi

import com.melritec.common.utils.DrawableUtils

import unnamed.drawableRight
import unnamed.setVisible

import callback.RequestCallback2

class TopicStockTrendPopupWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativePopupWindow(context, attrs, defStyle) {
    /**
     * Kept as a field because loadStockMaster needs it as a LifecycleOwner to bind the request,
     * and all strings are resolved through it.
     */
    private val hostContext = context
    private val accountService = ServiceRouter.accountService()
    /**
     * Each lazy lookup resolves against the contentView assigned in init, so it must not be read
     * before that assignment; requireViewById throws if the id is missing from the inflated
     * layout.
     */
    private val titleText: TextView by lazy { contentView.requireViewById(R.id.tv_topic_stock_trend_title) }
    private val imageUp: ImageView by lazy { contentView.requireViewById(R.id.iv_topic_stock_trend_up) }
    private val imageDown: ImageView by lazy { contentView.requireViewById(R.id.iv_topic_stock_trend_down) }
    private val dataTitle: TextView by lazy { contentView.requireViewById(R.id.tv_topic_stock_data_title) }
    private val dataDesc: SupportDrawableSizeTextView by lazy { contentView.requireViewById(R.id.tv_topic_stock_data_desc) }
    private val line: View by lazy { contentView.requireViewById(R.id.line) }
    private val stockDataLayout: View by lazy { contentView.requireViewById(R.id.ll_stock_data) }

    private val lineStockMaster: View by lazy { contentView.requireViewById(R.id.line_stock_master) }
    private val stockMasterLayout: View by lazy { contentView.requireViewById(R.id.ll_stock_master) }
    private val stockMasterText: TextView by lazy { contentView.requireViewById(R.id.tv_stock_master) }
    /**
     * Receives 1 for the up icon and 2 for the down icon; read at click time, so setting it after
     * bind still takes effect.
     */
    private var onTrendClick: ((Int) -> Unit)? = null
    private var onProfilesClick: ((List<User>) -> Unit)? = null
    private var onStockFinancialDataClick: (() -> Unit)? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_window_topic_stock_trend, null)

        val cardView: MaterialCardView? = contentView.findViewById<CircularRevealCardView>(R.id.root_card_view)
        cardView?.setCardBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        // Leaves a 20dp margin on each side, for example 1080px screen at 3x density gives 1080 -
        // 60 * 2 = 960px.
        width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(20F) * 2
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // The window background is fully transparent, so only the card's skin-colored background
        // is visible.
        setBackgroundDrawable(ColorDrawable(0x00000000))

        // Trend icon colors follow the user's rise/fall color preference
        if (accountService.isRedRise()) {
            imageUp.setImageResource(R.mipmap.icon_stock_exp_red_up)
            imageDown.setImageResource(R.mipmap.icon_stock_exp_green_down)
        } else {
            imageUp.setImageResource(R.mipmap.icon_stock_exp_green_up)
            imageDown.setImageResource(R.mipmap.icon_stock_exp_red_down)
        }
        // The popup dismisses even when no trend listener is set.
        imageUp.setOnClickListener {
            onTrendClick?.invoke(1)
            dismiss()
        }
        imageDown.setOnClickListener {
            onTrendClick?.invoke(2)
            dismiss()
        }
    }

    private fun setTitle(name: String?) {
        titleText.text = hostContext.getString(R.string.topic_stock_trend_title, name ?: "")
    }

    private fun loadStockMaster(counterId: String?, name: String?) {
        // With no counter ID, or a host context that is not a LifecycleOwner, no request is made
        // and the stock-master row keeps its layout visibility.
        if (counterId == null || hostContext !is LifecycleOwner) {
            return
        }
        // The request is tied to the host's lifecycle through bindLifecycle, so the callback is
        // bound to that lifecycle rather than the popup's.
        ApiRequestHelper.request(
            3,
            NewsStockApi.instance.getStockMaster(counterId).bindLifecycle(hostContext),
            object : RequestCallback2<StockMasterWrapper>() {
                // isCache is ignored, so a cached result reveals the row just like a fresh one;
                // this code only ever sets the row visible, never hides it again.
                override fun onReqSuccess(isCache: Boolean, t: StockMasterWrapper?) {
                    val profiles = t?.profiles
                    if (!profiles.isNullOrEmpty()) {
                        lineStockMaster.setVisible(true)
                        stockMasterLayout.setVisible(true)
                        stockMasterText.text = popupContext().getString(R.string.comment_stock_master_mention_question, name ?: "")
                        // The click hands over the profiles list captured from this response, then
                        // closes the popup.
                        stockMasterLayout.setOnClickListener {
                            onProfilesClick?.invoke(profiles)
                            dismiss()
                        }
                    }
                }

                override fun onReqFailed(code: Int, message: String) {
                    // On failure the stock master entry simply stays hidden
                }
            })
    }

    /**
     * Stored and read only when the financial-data row is tapped.
     */
    fun setOnStockFinancialDataClickListener(onStockFinancialDataClick: (() -> Unit)?) {
        this.onStockFinancialDataClick = onStockFinancialDataClick
    }

    fun setOnProfilesClickListener(listener: ((List<User>) -> Unit)?) {
        onProfilesClick = listener
    }

    fun setOnTrendClickListener(listener: ((Int) -> Unit)?) {
        onTrendClick = listener
    }

    /**
     * Can be called again for another stock; the title and the financial-data row are reset on
     * each call.
     */
    fun bind(stockName: String?, counterId: String?) {
        setTitle(stockName)

        if (QuoteUtils.isUsStock(counterId) || QuoteUtils.isHkStock(counterId) || QuoteUtils.isAShare(counterId) || QuoteUtils.isSgStock(counterId)) {
            stockDataLayout.visibility = View.VISIBLE
            // Unlike the trend and stock-master taps, this tap does not dismiss the popup.
            stockDataLayout.setOnClickListener {
                onStockFinancialDataClick?.invoke()
            }
            line.visibility = View.VISIBLE
            dataTitle.text = hostContext.getString(R.string.comment_quote_stock_data, stockName ?: "")
            dataDesc.text = hostContext.getString(R.string.comment_quote_stock_data_include)
            // The arrow is tinted with the skin's tertiary text color; if the drawable cannot be
            // loaded, null is set and no arrow is shown.
            val arrowImg = AppCompatResources.getDrawable(hostContext, R.mipmap.comment_profile_friend_arrow_right)
            arrowImg?.let { drawable ->
                DrawableUtils.tint(drawable, SkinCompatResources.getColor(hostContext, R.color.text_color_3))
            }
            dataDesc.drawableRight = arrowImg
        } else {
            stockDataLayout.visibility = View.GONE
            line.visibility = View.GONE
        }

        loadStockMaster(counterId, stockName)
    }

    /**
     * Returns the construction context, which the stock-master callback uses for its string.
     */
    fun popupContext(): Context {
        return hostContext
    }
}
