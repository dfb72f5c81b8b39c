/*
 * Renders a card for a shared stock list, showing its name, stock and subscriber counts, a change
 * percentage, a description, the creator and the creation date. setData takes either a
 * StockListInfo or its JSON and stores the info. It then fills the text views and builds a
 * StockUpDownAnimator over this view from the yearly change string and the other change string.
 * Because the view implements StockUpDownView, the animator can push a label and value through
 * setStockUpDownData and start the shared one-second fade through startStockUpDownAnimation.
 * Window visibility changes start or stop that animator, but only once both the animator and the
 * data exist.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.databinding.CommentSharelistDetailViewBinding
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.ColorUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.NumberUtils2

import java.util.Date

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

import com.melritec.common.utils.FontUtils

class ShareListViewDetail @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyleAttr), StockUpDownView {

    private val binding: CommentSharelistDetailViewBinding =
        CommentSharelistDetailViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Replaced on every non-null setData call and null before the first one, which makes
     * onWindowVisibilityChanged return early.
     */
    private var animator: StockUpDownAnimator? = null

    /**
     * Last value given to setData; a null value here also makes visibility changes do nothing.
     */
    private var stockListInfo: StockListInfo? = null

    private val accountService =
        ServiceRouter.accountService()

    /**
     * One alpha fade from 0 to 1 over 1000 ms, assigned in init and shared by both change text
     * views.
     */
    private var animation: Animation

    /**
     * The sign of the change picks the account's color. For example, 2.5 gives the rise color,
     * -0.1 gives the fall color, and 0.0 gives the flat color. NaN fails both comparisons, so it
     * also gets the flat color.
     */
    private fun getChangeColor(changePercent: Double): Int {
        return if (changePercent > 0) {
            accountService.getRiseColor()
        } else if (changePercent < 0) {
            accountService.getFallColor()
        } else {
            accountService.getFlatColor()
        }
    }

    /**
     * Every color comes from the skinned white resource: secondary text at 60% alpha and the
     * divider at 20%. It runs on each setData call, so re-binding picks up the current skin. tvChg
     * is left out because setStockUpDownData colors it by sign.
     */
    private fun applyTextColors() {
        val colorPrimary = SkinCompatResources.getColor(context, R.color.white)
        val textSecondary = ColorUtils.withAlpha(colorPrimary, 0.6f)
        val dividerColor = ColorUtils.withAlpha(colorPrimary, 0.2f)
        binding.tvName.setTextColor(colorPrimary)
        binding.tvStocksLabel.setTextColor(textSecondary)
        binding.tvStocksCount.setTextColor(colorPrimary)
        binding.tvSubscribersLabel.setTextColor(textSecondary)
        binding.tvSubscribersCount.setTextColor(colorPrimary)
        binding.tvChgDesc.setTextColor(textSecondary)
        binding.divider.setBackgroundColor(dividerColor)
        binding.tvDescription.setTextColor(textSecondary)
        binding.tvCreatorName.setTextColor(colorPrimary)
        binding.tvCreateTime.setTextColor(textSecondary)

    }

    private fun initView() {
        binding.tvName.typeface = FontUtils.getTypeface()
        binding.tvStocksCount.typeface = FontUtils.getTypeface()
        binding.tvSubscribersCount.typeface = FontUtils.getTypeface()
        binding.tvChg.typeface = FontUtils.getTypeface()
        binding.tvCreatorName.typeface = FontUtils.getTypeface()
    }

    /**
     * Property initializers and init blocks run in declaration order, so binding is already
     * inflated when initView touches its views.
     */
    init {
        initView()
        //view动画
        animation = AlphaAnimation(0f, 1f)
        animation.duration = 1000
        animation.interpolator = FastOutSlowInInterpolator()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Without an animator and data there is nothing to resume or stop.
        if (animator == null || stockListInfo == null) {
            return
        }
        // Resume the change animation when shown, stop it when hidden
        when (visibility) {
            View.VISIBLE -> {
                animator?.start()
            }
            View.INVISIBLE, View.GONE -> {
                animator?.stop()
            }
        }
    }

    /**
     * A null argument is stored and the method returns at once, so the views keep whatever they
     * showed before.
     */
    fun setData(stockGroupShareList: StockListInfo?) {
        this.stockListInfo = stockGroupShareList
        if (stockGroupShareList == null) {
            return
        }
        // Missing change strings are passed as empty strings instead of null.
        animator = StockUpDownAnimator(
            this,
            stockGroupShareList.this_year_chg ?: "",
            stockGroupShareList.chg ?: ""
        )
        animator?.start()

        applyTextColors()
        binding.tvName.text = stockGroupShareList.name
        binding.tvStocksCount.text = "${stockGroupShareList.stocks_count}"
        binding.tvSubscribersCount.text = "${stockGroupShareList.subscribers_count}"

        val localeStrRes = resources.getString(R.string.stock_group_share_year_to_now)
        // Sets the year-to-date label and value directly, so the card shows them right away.
        setStockUpDownData(localeStrRes, stockGroupShareList.this_year_chg ?: "")

        binding.tvDescription.apply {
            // An empty or null description collapses its view to height 0; otherwise the view
            // wraps its text.
            layoutParams.height = if (stockGroupShareList.description.isNullOrEmpty()) {
                0
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        binding.tvDescription.setText(stockGroupShareList.description)

        val creatorUser = stockGroupShareList.creator
        binding.viewCreatorAvatar.setUserData(creatorUser)
        binding.tvCreatorName.text = creatorUser?.name
        // created_at holds seconds and Date needs milliseconds. For example, "1700000000" becomes
        // 1700000000000.
        val createTime = NumberUtils2.parseLong(stockGroupShareList.created_at) * 1000
        binding.tvCreateTime.text = run {
            // The date is formatted as yyyy.MM.dd and then placed into the localized "created at"
            // template.
            val formatDate = DateUtils.formatDate(Date(createTime), "yyyy.MM.dd")
            String.format(resources.getString(R.string.stock_group_create_at), formatDate)
        }
    }

    fun setFollowerClickListener(clickListener: View.OnClickListener?) {
        binding.layoutFollowers.setOnClickListener(clickListener)
    }

    /**
     * chg is a fraction that is scaled by 100 before formatting. For example, "0.0523" gives 5.23,
     * shown as "+" followed by the formatted 5.23. Only positive values get a "+" added; zero and
     * negative values are passed to formatPercent as they are.
     */
    override fun setStockUpDownData(dec: String, chg: String) {
        binding.tvChgDesc.text = dec
        val chgD = NumberUtils2.parseDouble(chg)
        binding.tvChg.setTextColor(getChangeColor(chgD))
        if (chgD > 0) {
            binding.tvChg.text = run {
                "+${NumberUtils2.formatPercent(chgD * 100)}"
            }
        } else {
            binding.tvChg.text = run {
                NumberUtils2.formatPercent(chgD * 100)
            }
        }
    }

    /**
     * Both labels share the same Animation object, so they fade in together.
     */
    override fun startStockUpDownAnimation() {
        binding.tvChg.startAnimation(animation)
        binding.tvChgDesc.startAnimation(animation)
    }

    /**
     * Parses the JSON into a StockListInfo and passes the result through the nullable setData
     * overload.
     */
    fun setData(json: String) {
        val model = JsonUtils.fromJson(json, StockListInfo::class.java)
        setData(model)
    }
}
