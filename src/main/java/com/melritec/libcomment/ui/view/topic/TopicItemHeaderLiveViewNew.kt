/*
 * An Epoxy row for one live item in a topic header, showing either a featured stock or the live
 * host. Epoxy sets the props and then calls setDataUI, which resets the views that only the stock
 * layout uses. It then binds the stock layout if any recommended stock exists, and the host's
 * avatar and name otherwise. Both paths end by writing the watcher count from live. In stock mode,
 * tapping the avatar opens a popup that leads to either the stock detail or the host's profile.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.NumberUtils2
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentViewTopicItemHeaderLiveViewBinding
import com.melritec.libcomment.entity.TopicActivityFeaturedRecommendStock
import ui.ViewHelper
import skin.support.constraint.SkinCompatConstraintLayout
import unnamed.setVisibleOrGone

/**
 * 单个直播
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class TopicItemHeaderLiveViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Any non-empty list switches the row to stock mode, and only its first element is shown.
     */
    var recommendStocks: List<TopicActivityFeaturedRecommendStock>? = null
        @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
        set

    /**
     * Supplies the host user and the watcher count in both modes.
     */
    var live: LiveEntity? = null
        @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
        set

    var position: Int? = null
        @ModelProp
        set

    private val binding: CommentViewTopicItemHeaderLiveViewBinding = CommentViewTopicItemHeaderLiveViewBinding
        .inflate(LayoutInflater.from(context), this, true)

    private val accountService = ServiceRouter.accountService()

    init {
        ViewHelper.applyTextStyle(binding.tvName)
        ViewHelper.applyTextStyle(binding.tvChange)
    }

    @AfterPropsSet
    fun setDataUI() {
        // These views are hidden on every bind so a recycled row does not keep them from an
        // earlier stock binding.
        binding.tvChange.setVisibleOrGone(false)
        binding.ivUserAvatar.setVisibleOrGone(false)
        binding.stockMark.setVisibleOrGone(false)

        if (!recommendStocks.isNullOrEmpty()) { //股票
            bindRecommendStock()
        } else { //直播
            bindLiveUser()
        }
    }

    private fun bindLiveUser() {
        // With no user, the avatar falls back to the default image and both listeners are removed,
        // so a recycled row cannot open an earlier user's profile.
        val user = live?.user ?: run {
            ImageLoader.loadImage(binding.ivAvatar, "", R.mipmap.comment_feed_deault_user_avatar)
            binding.ivAvatar.setOnClickListener(null)
            binding.tvName.setVisibleOrGone(false)
            binding.tvName.setOnClickListener(null)
            // The text is cleared here because bindWatcherCount leaves it untouched when live is
            // null.
            binding.tvWatchers.text = ""

            bindWatcherCount()
            return
        }

        ImageLoader.loadImage(binding.ivAvatar, user.avatar ?: "", R.mipmap.comment_feed_deault_user_avatar)
        binding.tvName.setVisibleOrGone(true)
        binding.tvName.text = user.name
        binding.tvName.setOnClickListener {
            UserProfileNavigator.open(context, user)
        }
        // The avatar reuses the name's click, so both open the same profile.
        binding.ivAvatar.setOnClickListener { binding.tvName.performClick() }

        bindWatcherCount()
    }

    private fun bindWatcherCount() {
        // A null live leaves the previous text in place, so callers that need it blank must clear
        // it first.
        val live = live ?: return

        binding.tvWatchers.text =
            resources.getString(
                R.string.news_live_detail_join_room_num,
                NumberUtils2.formatCount(live.watchers_count)
            )
    }

    private fun bindRecommendStock() {
        val stock = recommendStocks?.firstOrNull() ?: run {
            binding.tvName.setVisibleOrGone(false)
            binding.tvChange.setVisibleOrGone(false)

            bindWatcherCount()
            return
        }

        ImageLoader.loadImage(
            binding.ivAvatar,
            QuoteUtils.getStockIconUrl(stock.counter_id),
            R.mipmap.comment_feed_deault_user_avatar
        )
        binding.stockMark.setVisibleOrGone(true)
        binding.tvName.setVisibleOrGone(true)
        binding.tvChange.setVisibleOrGone(true)

        binding.tvName.text = stock.name

        // The colour and sign come from the raw ratio. For 0.0123 the colour is up and the text is
        // "+" plus formatPercent(1.23). For -0.05 the colour is down and the text is
        // formatPercent(-5.0). Zero gets the up colour but no plus sign.
        val changeValue = stock.change.toSafeDouble()
        val changeViewColor = if (changeValue < 0) accountService.getDownColor() else accountService.getUpColor()
        if (changeValue > 0) {
            binding.tvChange.text = "+" + NumberUtils2.formatPercent(changeValue * 100)
        } else {
            binding.tvChange.text = NumberUtils2.formatPercent(changeValue * 100)
        }
        binding.tvChange.setTextColor(changeViewColor)

        binding.tvName.setOnClickListener {
            // This opens the detail screen for this single counter id, and a null id is passed as
            // an empty string.
            ServiceRouter.stockDetail(0, arrayListOf(stock.counter_id ?: "")).navigation()
        }

        // The small avatar shows the host beside the stock icon.
        ImageLoader.loadAvatar(binding.ivUserAvatar, live?.user?.avatar ?: "")
        binding.ivUserAvatar.setVisibleOrGone(true)

        // 点击头像弹出选择：查看股票 / 查看用户
        binding.ivAvatar.setOnClickListener {
            // Popup ids map to actions: 0 reuses the name click to open the stock detail, and any
            // other id opens the host's profile.
            val popupData = arrayListOf<PopupListItemBean>()
            popupData.add(
                PopupListItemBean(
                    resources.getString(
                        R.string.comment_filter_view_stock, QuoteUtils.getDisplayCode(stock.counter_id)
                    ), 0
                )
            )
            // The label is built from live?.user?.name, which can be null when the host is
            // missing.
            popupData.add(
                PopupListItemBean(
                    resources.getString(
                        R.string.comment_filter_view_user,
                        live?.user?.name
                    ), 1
                )
            )
            binding.filterView.let {
                it.setData(popupData, 0)
                it.showPopupSelector { clickId ->
                    when (clickId) {
                        0 -> binding.tvName.performClick()
                        else -> UserProfileNavigator.open(it.context, live?.user)
                    }
                }
            }
        }

        // The count is written last, after the stock views, just as the user path ends.
        bindWatcherCount()
    }

}
