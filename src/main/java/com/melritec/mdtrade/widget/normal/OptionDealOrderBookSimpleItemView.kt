/*
 * Renders one row of an option order book: a buy or sell label, a price and an abbreviated volume,
 * with a short colour flash behind the row when it changes. `setDirection` sets the label text,
 * label colour and row background. `setData` fills the price and volume and colours the price
 * against the value from `setComparePrice`. It then optionally replays one shared alpha animator
 * on a gradient view. The rise, fall and flat colours and the red-for-rise convention all come
 * from the account service, so the row follows the user's colour setting.
 */
package com.melritec.mdtrade.widget.normal

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.ll.chart.compat.ChartFormatter
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils2
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R

import skin.support.content.res.SkinCompatResources

class OptionDealOrderBookSimpleItemView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val directionView: TextView
    private val priceView: TextView
    private val amountView: TextView
    private val gradientView: View

    private val greenGradient: Int
    private val redGradient: Int
    private val placeholder: String

    private val accountService: AccountService

    /**
     * One animator is built once and reused for every flash, so `setData` must cancel a running
     * flash before starting another.
     */
    private val flashAnimator: ObjectAnimator

    /**
     * Baseline for colouring the price; it stays until the next `setComparePrice` call and is read
     * on every `setData`.
     */
    private var comparePrice: String? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_deal_option_order_book_item, this, true)

        directionView = requireViewById(R.id.tv_direction)
        priceView = requireViewById(R.id.tv_price)
        amountView = requireViewById(R.id.tv_amount)
        gradientView = requireViewById(R.id.market_view_order_book_gradient)
        accountService =
                ServiceRouter.instance.accountService()

        greenGradient = SkinCompatResources.getTargetResId(context, R.drawable.market_order_book_gradient_green)
        redGradient = SkinCompatResources.getTargetResId(context, R.drawable.market_order_book_gradient_red)
        placeholder = context.getString(R.string.common_text_placeholder)

        // Alpha goes 0.5 to 1 and then to 0 over 200 ms, linearly, so each flash ends fully
        // transparent.
        flashAnimator = ObjectAnimator.ofPropertyValuesHolder(gradientView,
                PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f, 0f))
        flashAnimator.duration = 200
        flashAnimator.repeatCount = 0
        flashAnimator.interpolator = LinearInterpolator()
        flashAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Removing the gradient when the flash finishes leaves no tint behind the row.
                gradientView.setBackgroundResource(0)
            }

            override fun onAnimationCancel(animation: Animator) {
                // Cancel also clears the gradient, so a flash cut short by a new one leaves
                // nothing behind before the new background is set.
                gradientView.setBackgroundResource(0)
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

    }

    /**
     * Only affects price colouring on later `setData` calls; rows already drawn keep their colour.
     */
    fun setComparePrice(mComparePrice: String?) {
        comparePrice = mComparePrice
    }

    fun setData(item: StockBidAskDepths?, needAnimation: Boolean = true, isUp: Boolean) {
        if (item != null) {
            // An empty price shows the placeholder text; any other price is parsed and formatted
            // with two decimals.
            if (StringUtils.isEmpty(item.price)) {
                priceView.setText(placeholder)
            } else {
                priceView.text = ChartFormatter.formatDecimal(NumberUtils2.parseDouble(item.price), 2)

            }
            val thisprice = NumberUtils2.parseDouble(item.price)
            val compareprice = NumberUtils2.parseDouble(comparePrice)

            // Below the baseline uses the fall colour, an exact double match uses the flat colour,
            // and anything above uses the rise colour.
            if (thisprice < compareprice) {
                priceView.setTextColor(accountService.getFallColor())
            } else if (thisprice == compareprice) {
                priceView.setTextColor(accountService.getFlatColor())
            } else {
                priceView.setTextColor(accountService.getRiseColor())
            }

            // For example, 2500 becomes "2.5" passed to `formatNumber` plus "K", and 1000000 falls
            // into the "M" branch because the first branch excludes it. 999 is shown as is, and a
            // negative volume shows the placeholder.
            var volume: String = when {
                item.volume >= 1000 && item.volume < 1000000 -> NumberUtils2.formatNumber(((item.volume) / 1000.0).toString()) + "K"
                item.volume >= 1000000 -> NumberUtils2.formatNumber(((item.volume) / 1000000.0).toString()) + "M"
                item.volume >= 0 -> (item.volume).toString()
                else -> placeholder
            }
            TextViewUtils.setText(amountView,
                    if (TextUtils.isEmpty(volume)) placeholder else volume)

            if (needAnimation) {
                // Cancel must come before the new background is set, because the cancel listener
                // clears the background and would wipe a gradient set first.
                if (flashAnimator.isRunning) {
                    flashAnimator.cancel()
                }
                // With red-for-rise an up tick flashes red and a down tick green; otherwise the
                // mapping is swapped.
                if (accountService.isRedRise()) {
                    gradientView.setBackgroundResource(
                            if (isUp) redGradient else greenGradient)
                } else {
                    gradientView.setBackgroundResource(
                            if (!isUp) redGradient else greenGradient)
                }
                flashAnimator.start()
            }
        } else {
            // A null item only resets the texts; colours, the direction label and the flash are
            // left untouched.
            priceView.setText(R.string.common_text_placeholder)
            amountView.setText(placeholder)
        }
    }

    fun setDirection(direction: Int) {
        // A direction of 1 means buy and every other value means sell; the background colour
        // resource is swapped when the account uses red-for-rise.
        if (1 == direction) {
            directionView.text = context.getString(R.string.market_buy)
            directionView.setTextColor(accountService.getRiseColor())
            this.setBackgroundColor(SkinCompatResources.getColor(context, if (!accountService.isRedRise()) R.color.market_order_book_item_bg_buy else R.color.market_order_book_item_bg_sell))
        } else {
            directionView.text = context.getString(R.string.market_sale)
            directionView.setTextColor(accountService.getFallColor())
            this.setBackgroundColor(SkinCompatResources.getColor(context, if (!accountService.isRedRise()) R.color.market_order_book_item_bg_sell else R.color.market_order_book_item_bg_buy))
        }
    }
}
