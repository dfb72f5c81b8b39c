/*
 * Drives the bottom bar of the live trading screen: the buy and sell buttons run trade limit
 * checks and then open either the quick trade board or the grid order trade route, the more button
 * opens a popup for the comment switch, settings and sharing, and the chat entry opens a text
 * input dialog. State is shared with the rest of the activity through the activity-scoped
 * LiveTradingChatModel, whose LiveData observers keep the chat entry and the new-comment counter
 * in sync. The setVisibility override hides the whole bar whenever the counter is not tradable
 * according to tradeChannelInfos.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.libui.checkbox.SilentCheckBox
import com.melritec.android.mdtrade.export.limit.LimitCheckRunner
import com.melritec.android.mdtrade.export.limit.LimitContext
import com.melritec.android.mdtrade.export.limit.MarketStatusLimit
import com.melritec.android.mdtrade.export.limit.OrderStockLimit
import com.melritec.android.mdtrade.export.limit.TradableLimit
import com.melritec.android.mdtrade.export.limit.TradeLimitRule
import com.melritec.android.mdtrade.export.service.GridOrderServiceHolder
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.global.entity.TradableChannelInfo
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dpFloat as dpToPx
import com.melritec.common.kotlin.extends_.findView
import com.melritec.common.quoteCenter.ChannelUtils
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.uitls.ActivityUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig
import com.melritec.market.mvp.model.LiveTradingChatModel
import global.longbridge.libpierui.popup.RelativePopupWindow

/**
 * 交易控制页
 */
class LiveTradingBottomSelectView(context: Context, attrs: AttributeSet?) : LiveTradingBaseView(context, attrs) {
    /**
     * Scoped to the hosting activity, so every view of that activity gets the same model instance;
     * the first access throws ClassCastException if the context is not an AppCompatActivity.
     */
    internal val chatModel: LiveTradingChatModel by lazy {
        ViewModelProvider(context as AppCompatActivity)[LiveTradingChatModel::class.java]
    }

    /**
     * serviceClass is fixed, so only the AccountService branch is taken; if the router returns
     * null, the final cast throws on first access.
     */
    private val accountService: AccountService by lazy {
        val serviceClass: Class<*> = AccountService::class.java
        val provider = when (serviceClass) {
            AccountService::class.java -> ServiceRouter.accountService() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService() as IProvider?
            FollowService::class.java -> ServiceRouter.followService() as IProvider?
            else -> throw IllegalArgumentException(serviceClass.name + " is not supported!")
        }
        provider as AccountService
    }

    /**
     * Same lookup as accountService, but only the GlobalCommentService branch is reached, and it
     * is cast to that type.
     */
    private val globalCommentService: GlobalCommentService by lazy {
        val serviceClass: Class<*> = GlobalCommentService::class.java
        val provider = when (serviceClass) {
            AccountService::class.java -> ServiceRouter.accountService() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService() as IProvider?
            FollowService::class.java -> ServiceRouter.followService() as IProvider?
            else -> throw IllegalArgumentException(serviceClass.name + " is not supported!")
        }
        provider as GlobalCommentService
    }

    private val tvBuy: TextView by bindView(R.id.tv_buy)
    private val tvSell: TextView by bindView(R.id.tv_sell)
    private val tvNewComment: TextView by bindView(R.id.tv_new_comment)
    private val ivMore: ImageView by bindView(R.id.iv_more)
    private val ivArrow: ImageView by bindView(R.id.iv_arrow)
    private val clChat: View by bindView(R.id.cl_chat)
    private val avatarView: LiveTradingAvatarView by bindView(R.id.avatar_view)
    private val tvSaySomething: TextView by bindView(R.id.tv_say_something)

    /**
     * True while the chat area is collapsed; taps on the chat entry are ignored then, and
     * resetStatus sets it back to false.
     */
    private var commentShrunk = false

    /**
     * The layout must be inflated before any bound view is touched, which is why
     * initTradeButtonColor and the listeners come after it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.market_view_live_trading_bottom_select, this, true)
        initTradeButtonColor()

        tvBuy.setOnClickListener {
            // Direction 1 is buy and 2 is sell; it reaches either the trade board watcher or the
            // trade route as the string "1" or "2".
            sendQuickOrder(1)
        }
        tvSell.setOnClickListener {
            sendQuickOrder(2)
        }
        ivMore.setOnClickListener {
            showMorePopup()
        }

        // The input dialog opens only when the chat area is expanded, the comment service allows
        // commenting and the activity is still alive.
        clChat.setOnClickListener {
            if (commentShrunk) {
                return@setOnClickListener
            }
            if (!globalCommentService.canComment()) {
                return@setOnClickListener
            }
            val context = context as AppCompatActivity
            if (!ActivityUtils.isActivityAlive(context)) {
                return@setOnClickListener
            }
            val dialog = LiveTradingInputSpeakDialog.newInstance()
            dialog.setSendTextCallback(object : LiveTradingInputSpeakDialog.SendTextCallback {
                override fun onTextSent(sendText: String) {
                    // The dialog is dismissed only after a send, so closing it any other way
                    // leaves the chat model untouched.
                    chatModel.sendChatMessages(sendText)
                    dialog.dismiss()
                }
            })

            dialog.setKeyboardHeightCallback(object : LiveTradingInputSpeakDialog.KeyboardHeightCallback {
                override fun onKeyboardHeightChanged(keyboardHeight: Int) {
                    // postValue delivers the height asynchronously to observers of the shared
                    // model, whatever thread the callback runs on.
                    chatModel.sendMessageKeyboardHeight.postValue(keyboardHeight)
                }
            })
            dialog.show(context.supportFragmentManager, "LiveTradingInputSpeakDialog")
        }

        ivArrow.setOnClickListener {
            // Each tap flips between the collapsed and expanded states, and updateCommentShrink
            // applies the result.
            commentShrunk = !commentShrunk
            updateCommentShrink(commentShrunk)
        }
        observeChatModel()
    }

    /**
     * Returns at once when no live trading interface is attached; otherwise it hands three rules
     * (market status, tradability, order stock) and a follow-up action to LimitCheckRunner.
     */
    private fun sendQuickOrder(direction: Int) {
        val sdk = iLiveTradingInterface ?: return
        val counterId = sdk.counterId
        val limitContext = LimitContext(counterId, sdk.liveFragmentManager)
        val marketStatus = MarketStatusLimit()
        val limitList = arrayListOf<TradeLimitRule>(
            marketStatus,
            TradableLimit(),
            OrderStockLimit(sdk.orderStockInfo)
        )
        // When quick dealing is on, the watcher is asked to show the trade board with animation;
        // otherwise it navigates to the grid order route, whose stock name may be null.
        val queueAfterLimit: () -> Unit = {
            if (quickDealSwitch) {
                mWatcher?.onTradeBoardVisibleChange(
                    View.VISIBLE,
                    direction,
                    true
                )
            } else {
                GridOrderServiceHolder.tradeRoute(
                    iLiveTradingInterface.counterId,
                    iLiveTradingInterface.stockDetail?.stock_name,
                    direction.toString()
                ).navigate()
            }
        }
        LimitCheckRunner(limitContext, limitList, queueAfterLimit).execute()
    }

    /**
     * A new popup and listeners are built on every tap. The comment checkbox shows as checked only
     * when the config switch is on and the live status is "1", and it can be toggled only in that
     * status.
     */
    private fun showMorePopup() {
        val popupView = LayoutInflater.from(context).inflate(R.layout.market_live_trading_more_popwindow, null)
        val rlSetting = popupView.findView<View>(R.id.rl_setting)
        val rlShare = popupView.findView<View>(R.id.rl_share)
        val checkBox = popupView.findView<SilentCheckBox>(R.id.checkbox_comment)
        // Set before the change listener is attached, so the initial state is never written back
        // to MarketConfig.
        checkBox.setCheckedSilent(MarketConfig.isChatCommentOpen() && chatModel.liveStatus.value == "1")
        checkBox.setCanToggle(chatModel.liveStatus.value == "1")
        checkBox.setOnClickListener {
            // With status "2" the tap only shows the live-ended toast, since the box cannot
            // toggle.
            if (chatModel.liveStatus.value == "2") {
                ToastUtils.showToast(R.string.market_live_trading_status_end)
            }
        }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            MarketConfig.setChatCommentOpen(isChecked)
            // Observers of chatCommentSwitchStatus, including observeChatModel, recompute whether
            // the chat entry is shown.
            chatModel.chatCommentSwitchStatus.postValue(isChecked)
        }
        val popupWindow = RelativePopupWindow(
            popupView,
            resources.getDimension(R.dimen.market_live_trading_pop_width).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.contentView = popupView
        // ColorDrawable(0) gives a transparent background around the popup content.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.showOnAnchor(
            ivMore,
            1,
            4,
            0,
            DensityUtils.dp2px(-10f), true
        )
        rlSetting.setOnClickListener {
            LiveTradingSettingActivity.start(it.context, iLiveTradingInterface.counterId)
            popupWindow.dismiss()
        }
        rlShare.setOnClickListener {
            // A rapid second tap returns before dismissing; sharing happens only when the host is
            // a LiveTradingActivity, but the popup closes either way.
            if (FastClickUtils.isFastClick()) return@setOnClickListener
            if (context is LiveTradingActivity) {
                (context as LiveTradingActivity).share()
            }
            popupWindow.dismiss()
        }
    }

    /**
     * Collapsed shows the up arrow, the avatar and the new-comment count and hides the prompt;
     * expanded shows the down arrow and the prompt and hides the avatar and the count. INVISIBLE
     * keeps layout space where GONE does not.
     */
    private fun updateCommentShrink(commentShrink: Boolean) {
        ivArrow.setImageResource(
            if (commentShrink) R.mipmap.market_icon_arrow_up2
            else R.mipmap.market_icon_arrow_down2
        )
        avatarView.visibility = if (commentShrink) VISIBLE else INVISIBLE
        tvNewComment.visibility = if (commentShrink) VISIBLE else GONE
        tvSaySomething.visibility = if (!commentShrink) VISIBLE else INVISIBLE
        // Uses the current count, which may still be null if nothing has been posted yet.
        tvNewComment.text = resources.getString(R.string.market_live_trading_chat_new_comment, chatModel.newMessageCount.value)
        // Posts the inverse, since a collapsed chat means the chat area is hidden.
        chatModel.chatAreaShow.postValue(!commentShrink)
    }

    /**
     * All observers are tied to the activity lifecycle, so they stop when it is destroyed.
     */
    private fun observeChatModel() {
        chatModel.newMessageCount.observe(context as AppCompatActivity) {
            // Recomputed on each count update, so the counter appears only while collapsed.
            tvNewComment.visibility = if (commentShrunk) VISIBLE else GONE
            tvNewComment.text = resources.getString(R.string.market_live_trading_chat_new_comment, it)
        }
        chatModel.chatCommentSwitchStatus.observe(context as AppCompatActivity) {
            // The switch and live status observers use the same chatInputEnableShow check, so
            // either change refreshes the chat entry.
            clChat.visibility = if (chatModel.chatInputEnableShow()) VISIBLE else GONE
        }
        chatModel.liveStatus.observe(context as AppCompatActivity) {
            clChat.visibility = if (chatModel.chatInputEnableShow()) VISIBLE else GONE
        }
        chatModel.resetStatus.observe(context as AppCompatActivity) {
            commentShrunk = false
            updateCommentShrink(commentShrunk)
        }
    }

    /**
     * Quick dealing counts as on if the account setting enables it or QuoteUtils supports it for
     * the current counter, which may be null.
     */
    val quickDealSwitch
        get() = accountService.isQuickOrderEnabled() || QuoteUtils.isQuickDealSupported(iLiveTradingInterface?.counterId)

    /**
     * Every assignment, including null, re-evaluates the bar's visibility at once.
     */
    var tradeChannelInfos: HashMap<String, TradableChannelInfo>? = null
        set(value) {
            field = value
            updateVisibility()
        }

    /**
     * Both buttons take their fill from the account's buy and sell colours, with eight equal 18dp
     * radius values so that every corner is rounded alike.
     */
    fun initTradeButtonColor() {
        tvSell.background = DrawableUtils.createRoundDrawable(
            accountService.getSellColor(),
            floatArrayOf(dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18))
        )
        tvBuy.background = DrawableUtils.createRoundDrawable(
            accountService.getBuyColor(),
            floatArrayOf(dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18))
        )
    }

    /**
     * Inverts the board state: while the trade board is visible this bar is INVISIBLE, otherwise
     * VISIBLE, and both cases still pass through setVisibility.
     */
    override fun onTradeBoardVisibleChange(visibleStatus: Int, direction: Int, needAnim: Boolean) {
        visibility = if (visibleStatus == View.VISIBLE) View.INVISIBLE
        else View.VISIBLE
    }

    /**
     * With an interface attached, any requested visibility becomes GONE when the counter is not
     * tradable for the current tradeChannelInfos; without one, the request passes through
     * unchanged.
     */
    override fun setVisibility(visibility: Int) {
        if (iLiveTradingInterface != null) {
            super.setVisibility(if (ChannelUtils.isTradable(iLiveTradingInterface.getCounterId(), tradeChannelInfos)) visibility else View.GONE)
        } else {
            super.setVisibility(visibility)
        }
    }

    override fun switchCounterId(counterId: String?) {
        //继承自底层的切股并没有实现
    }

    /**
     * Shows the bar only for a tradable counter, and the result still goes through the
     * setVisibility override.
     */
    fun updateVisibility() {
        visibility = if (ChannelUtils.isTradable(iLiveTradingInterface.getCounterId(), tradeChannelInfos)) VISIBLE else GONE
    }
}
