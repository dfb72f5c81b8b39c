/*
 * Shows a live-trading chat panel that turns websocket commands into state on a shared
 * LiveTradingChatModel and draws the resulting messages in a RecyclerView inside a
 * pull-to-load-history SmartRefreshLayout. Depending on the command, it updates model LiveData
 * (live status, chat room, revocations), queues like and tip messages in an animation view that
 * appends them once dismissed, slides in a live-start banner, or appends directly to the list.
 * appendMessage drops duplicate ids, pushes the list back to the model, and then either
 * auto-scrolls or raises an unread counter that drives a new-messages tip. Observers bound to the
 * hosting AppCompatActivity call visibilitySelf, so the model decides whether the panel shows,
 * while K-line highlight callbacks dim it.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ll.chart.compat.ScreenCompat
import com.melritec.android.mdnews.export.api.ModuleServiceProvider
import com.melritec.android.mdnews.export.inter.ILiveSmallWindow
import com.melritec.android.mdtrade.export.view.LiveTradingBaseView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.ws.oldws.LiveTradingWSManager
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.LiveTradingChatModel
import com.melritec.market.mvp.model.entity.LiveTradingChatLiveStartMessage
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage
import com.melritec.market.mvp.model.entity.LiveTradingChatMessageWrap
import com.melritec.market.mvp.model.entity.LiveTradingChatRoomWrap
import com.melritec.market.mvp.model.entity.LiveTradingRevokeMessage
import com.melritec.market.mvp.ui.widget.LiveTradingRefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import entry.KlinePoint

/**
 * @Description 直播聊天区域
 */
class LiveTradingChatAreaView constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LiveTradingBaseView(context, attrs) {

    /**
     * Comes from the activity's ViewModelProvider, so every view in the same activity shares one
     * model instance; the cast fails if the view's context is not an AppCompatActivity. The model
     * is first created on whichever access happens first, the websocket callback or init.
     */
    private val chatModel: LiveTradingChatModel by lazy {
        ViewModelProvider(
                context as AppCompatActivity,
                ViewModelProvider.NewInstanceFactory()
        )[LiveTradingChatModel::class.java]
    }

    /**
     * Handles websocket commands by the string cmd: "1" and "2" set live status to started or
     * ended with a toast, "3" revokes by recalled_id, "4" publishes the chat room, "5" is a new
     * chat message and "6" a live-start notice. Any other cmd is ignored, and when a payload
     * parses to null that command does nothing.
     */
    private val messageCallBack: LiveTradingWSManager.IMessageCallBack = LiveTradingWSManager.IMessageCallBack { cmd, payload ->
        when (cmd) {
            "1" -> {
                ToastUtils.showShort(R.string.market_live_trading_status_start)
                // postValue delivers the change on the main thread even if the callback runs
                // elsewhere, and the liveStatus observer then reruns visibilitySelf.
                chatModel.liveStatus.postValue("1")
            }
            "2" -> {
                ToastUtils.showShort(R.string.market_live_trading_status_end)
                chatModel.liveStatus.postValue("2")
            }
            "3" -> {
                val revokeMessage =
                        JsonUtils.fromJson(payload, LiveTradingRevokeMessage::class.java)
                revokeMessage?.run {
                    chatModel.revokeMessage(this.recalled_id)
                }
            }
            "4" -> {
                val chatRoom =
                        JsonUtils.fromJson(payload, LiveTradingChatRoomWrap::class.java)
                chatRoom?.run {
                    chatModel.chatRoom.postValue(this.chatroom)
                }
            }
            "5" -> {
                val newMessage =
                        JsonUtils.fromJson(payload, LiveTradingChatMessageWrap::class.java)
                newMessage?.run {
                    // Messages the model's filter rejects are dropped before either display path.
                    if (!chatModel.isMessageNeedFilter(this.message)) {
                        when (this.message.kind) {
                            //点赞 打赏进入动画队列，动画消失后才展示在聊天区域
                            10, 11 -> addAnimMessage(this.message)
                            else -> appendMessage(this.message)
                        }
                    }
                }
            }
            "6" -> {
                val newMessage =
                        JsonUtils.fromJson(payload, LiveTradingChatMessageWrap::class.java)
                newMessage?.run {
                    // The banner appends the message to the chat itself after it hides, unless the
                    // user taps it.
                    showLiveStartNotice(this.message)
                }
            }
        }
    }

    /**
     * Assigned by findViewById in the init helpers that initView runs; each stays null if the
     * layout lacks the id.
     */
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var animView: LiveTradingChatMessageAnimView? = null
    private var newMessageTip: TextView? = null
    /**
     * The banner views are looked up lazily, on first use in showLiveStartNotice.
     */
    private val llLiveStartNotice: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.ll_live_start_notice)
    }
    private val tvLiveStartNoticeTitle: TextView? by lazy {
        findViewById<TextView>(R.id.tv_live_start_notice_title)
    }
    private val tvLiveStartNoticeDec: TextView? by lazy {
        findViewById<TextView>(R.id.tv_live_start_notice_dec)
    }

    /**
     * The layout is inflated before initView so its findViewById calls find the children. The
     * panel starts INVISIBLE until the model observers call visibilitySelf, and setData then loads
     * data for the counterId that iLiveTradingInterface gives.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        inflate(context, R.layout.market_live_trading_chat_view, this)
        // Goes through the overridden setVisibility, which can turn this into GONE for a counter
        // with chat disabled.
        visibility = INVISIBLE
        setPadding(0, 0, 0, DensityUtils.dp2px(4f))

        initView()
        // Registered again on attach and cleared with null on detach, so a detached view takes no
        // commands.
        LiveTradingWSManager.getInstance().setWSMessageCallBack(messageCallBack)
        setData(iLiveTradingInterface.counterId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LiveTradingWSManager.getInstance().setWSMessageCallBack(messageCallBack)
    }

    override fun onDetachedFromWindow() {
        LiveTradingWSManager.getInstance().setWSMessageCallBack(null)
        super.onDetachedFromWindow()
    }

    /**
     * Restores full opacity after a chart gesture, but only while the model allows the chat area
     * and tradeBoardVisibleStatus is not 0. onChartGestureStart removes it, so a new gesture that
     * begins before the posted task runs cancels the restore.
     */
    private val alphaRestoreTask = Runnable {
        if (chatModel.chatAreaEnableShow() && iLiveTradingInterface.liveTradingDataBean.tradeBoardVisibleStatus != 0) {
            alpha = 1f
        }
    }

    /**
     * Every visibility change, including those from visibilitySelf and onTradeBoardVisibleChange,
     * becomes GONE when counterId is non-empty and QuoteUtils reports live chat disabled for it;
     * an empty counterId skips that check.
     */
    override fun setVisibility(visibility: Int) {
        val counterId = chatModel.counterId
        // 该标的不展示聊天区域
        if (!StringUtils.isEmpty(counterId) && QuoteUtils.isLiveChatDisabled(counterId)) {
            super.setVisibility(View.GONE)
        } else {
            super.setVisibility(visibility)
        }
    }


    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        // stackFromEnd anchors items to the bottom, so a short list sits at the foot of the area
        // the way a chat does. Reaching the bottom while the chat area is shown resets the unread
        // count to 0, which hides the tip through its observer.
        recyclerView = findViewById<RecyclerView>(R.id.chat_recycle_view)
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this.context)
            (layoutManager as LinearLayoutManager)?.stackFromEnd = true
            adapter = LiveTradingChatAreaAdapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isScrolledToBottom(recyclerView) && chatModel.chatAreaShow.value == true) {
                        chatModel.newMessageCount.value = 0
                    }
                }
            })
        }
        initGradientEffect()
    }

    /**
     * 添加顶部渐变效果
     */
    private fun initGradientEffect() {
        // The paint and shader are built once and reused for every frame the decoration draws.
        if (recyclerView == null) return
        val paint = Paint()
        // Vertical gradient running from transparent at y=0 to white at 24dp, and CLAMP keeps it
        // white below that. Under DST_IN only the source alpha matters, so rows fade out toward
        // the top edge and are fully visible from 24dp down.
        val shader = LinearGradient(
                0f,
                0f,
                0f,
                DensityUtils.dp2px(24f).toFloat(),
                intArrayOf(Color.TRANSPARENT, Color.WHITE),
                null,
                Shader.TileMode.CLAMP
        )
        recyclerView?.run {
            this.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private var layerId = 0

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    // onDraw runs before the item views are drawn and onDrawOver after them, so
                    // this offscreen layer the size of the list captures exactly the items that
                    // the mask then trims.
                    layerId = c.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), null)
                }

                override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDrawOver(c, parent, state)
                    // 用渐变遮罩顶部内容
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                    paint.shader = shader
                    c.drawRect(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), paint)
                    paint.xfermode = null
                    // Composites the masked layer back to the screen; it must pair with the
                    // saveLayer from onDraw, or the canvas save stack stays unbalanced.
                    c.restoreToCount(layerId)
                }
            })
        }
    }

    /**
     * 初始化刷新
     */
    private fun initRefreshLayout() {
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.chat_refreshLayout)
        refreshLayout?.run {
            setRefreshHeader(
                    LiveTradingRefreshHeader(this.context)
            )
            // Pull-down asks the model for older history starting at meta's head_mark. The
            // messages observer normally ends the spinner, and this 10 s post is the fallback.
            // With no meta there is no history cursor, so the spinner is stopped and
            // pull-to-refresh is turned off.
            setOnRefreshListener {
                if (!TextUtils.isEmpty(chatModel.counterId) && chatModel.meta.value != null) {
                    chatModel.getHistoryChatMessages(
                            chatModel.counterId!!,
                            chatModel.meta.value!!.head_mark
                    )
                    ThreadUtils.mainThread.postDelayed({
                        if (refreshLayout?.isRefreshing == true) {
                            refreshLayout?.finishRefresh()
                        }
                    }, 10 * 1000) //10 秒后，强制刷新状态恢复
                } else if (chatModel.meta.value == null) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.setEnableRefresh(false)
                }
            }

            // Posted so the location and height are read after layout. Example: with screen height
            // 2000 and the bottom at 1800, the height is 2000*0.328 - 200 = 456, which puts the
            // top at 1344, 656 px (32.8%) above the screen bottom.
            post {
                val screenHeight = ScreenCompat.getScreenHeight(this.context)
                val location = intArrayOf(0, 0)
                this.getLocationInWindow(location)
                val bottom = location.last() + this.height
                // 聊天区域最大高度 占屏幕32.8%
                val maxAllowHeight = screenHeight * 0.328 - (screenHeight - bottom)

                this.layoutParams.height = maxAllowHeight.toInt()
            }
        }
    }

    /**
     * Bottom is reached when extent plus offset covers the whole range; range 1000, extent 400 and
     * offset 600 gives true. A null list gives false.
     */
    private fun isScrolledToBottom(recyclerView: RecyclerView?): Boolean {
        recyclerView?.run {
            val verticalOffset = this.computeVerticalScrollOffset()
            val verticalExtent = this.computeVerticalScrollExtent()
            val verticalRange = this.computeVerticalScrollRange()
            return (verticalExtent + verticalOffset) >= verticalRange
        }
        return false
    }

    /**
     * 添加动画消息
     * @param message 消息
     */
    private fun addAnimMessage(message: LiveTradingChatMessage) {
        animView?.addMessage(message)
    }

    //设置正在直播状态展示 消息
    private fun showLiveStartNotice(message: LiveTradingChatMessage) {
        // Nothing shows once the live has ended ("2") or when the message has no payload; the
        // payload is parsed again as a live-start message, and a missing title drops it.
        if (chatModel.liveStatus.value == "2" || message.payload == null) return
        val startMessage = JsonUtils.fromJson(
                message.payload,
                LiveTradingChatLiveStartMessage::class.java
        )
        if (startMessage == null || startMessage.title.isNullOrEmpty()) {
            return
        }
        // Empty titles have already returned, so this line can only set the title to VISIBLE; the
        // description is hidden on its own when empty.
        tvLiveStartNoticeTitle?.visibility =
                if (TextUtils.isEmpty(startMessage.title)) View.GONE else View.VISIBLE
        tvLiveStartNoticeDec?.visibility =
                if (TextUtils.isEmpty(startMessage.description)) View.GONE else View.VISIBLE

        tvLiveStartNoticeTitle?.text = startMessage.title
        tvLiveStartNoticeDec?.text = startMessage.description

        val noticeView = llLiveStartNotice ?: return
        // The banner is shifted up by its own height, so the posted animator slides it down to 0
        // over 200 ms.
        noticeView.translationY = -noticeView.height.toFloat()
        noticeView.visibility = View.VISIBLE

        // Runs after 3 s to hide the banner and add the message to the chat list, and does nothing
        // if the banner has been detached by then.
        val runnable = Runnable {
            if (!noticeView.isAttachedToWindow) return@Runnable
            noticeView.visibility = View.INVISIBLE
            appendMessage(message)//添加展示在 聊天框
        }

        // A tap cancels the pending runnable, so this message is not appended, and opens the small
        // live window for startMessage.id; the cast needs the context to be a FragmentActivity.
        noticeView.setOnClickListener {
            noticeView.removeCallbacks(runnable)
            noticeView.visibility = View.INVISIBLE
            //小窗
            (ModuleServiceProvider.services().liveSmallWindow().get() as ILiveSmallWindow)
                    .show(
                            noticeView.context as FragmentActivity,
                            startMessage.id
                    )

        }

        // Posting lets the now-visible banner lay out before the animator starts.
        noticeView.post {
            val translationAnimator = ObjectAnimator.ofFloat(
                    noticeView,
                    TRANSLATION_Y,
                    0f
            ).apply {
                duration = 200
                interpolator = FastOutLinearInInterpolator()
            }
            translationAnimator.start()
        }
        noticeView.postDelayed(runnable, 3000)


    }

    /**
     * Smooth-scrolls to the last adapter position; an empty adapter gives -1, so nothing scrolls.
     */
    private fun scrollToLatest(recyclerView: RecyclerView) {
        if (recyclerView.adapter != null) {
            val itemCount = recyclerView.adapter!!.itemCount
            val lastPosition = itemCount - 1
            if (lastPosition >= 0 && lastPosition < recyclerView.adapter!!.itemCount) {
                recyclerView.smoothScrollToPosition(lastPosition)
            }
        }
    }

    /**
     * A positive count is formatted into the string resource and shows the tip; zero hides it.
     * newMessageCount must already hold a value, or the !! throws.
     */
    private fun updateNewMessageTip() {
        if (chatModel.newMessageCount.value!! > 0) {
            newMessageTip?.visibility = View.VISIBLE
            newMessageTip?.text = context.resources.getString(
                    R.string.market_live_trading_chat_new_message,
                    chatModel.newMessageCount.value
            )
        } else {
            newMessageTip?.visibility = View.GONE
        }

    }

    /**
     * The views are looked up before observeChatModel registers observers, so the first values the
     * model delivers have views to land in.
     */
    private fun initView() {
        initAnimView()
        initRefreshLayout()
        initRecyclerView()
        initNewMessageTip()
        observeChatModel()
    }

    /**
     * 追加消息到列表
     */
    private fun appendMessage(message: LiveTradingChatMessage?) {
        // Null input is ignored, and ids already in chatModel.messageIds are skipped. A message
        // with a null id is still added, but no id is recorded for it.
        if (message != null) {
            // The adapter's own list is changed in place and then posted back to the model, whose
            // observer later passes it to setMessages again.
            val oldMessages =
                    (recyclerView?.adapter as LiveTradingChatAreaAdapter).getDataList()
            if (!chatModel.messageIds.contains(message.id)) {
                oldMessages.add(message)
                message.id?.let {
                    chatModel.messageIds.add(it)
                }
                chatModel.messages.postValue(oldMessages)

                //不能再向下滚动时，新数据直接追加出现到最底部，否则不动，显示新消息文案
                val isScrolledToBottom = recyclerView?.canScrollVertically(1) == false
                (recyclerView?.adapter as LiveTradingChatAreaAdapter).setDataList(oldMessages)
                if (isScrolledToBottom && chatModel.chatAreaShow.value == true) {
                    //自动滚动
                    recyclerView?.run {
                        scrollToLatest(this)
                    }
                } else {
                    // Not at the bottom, or the area is hidden: the unread count rises by one and
                    // its observer refreshes the tip.
                    chatModel.newMessageCount.value =
                            chatModel.newMessageCount.value!! + 1
                }
            }
        }
    }

    /**
     * 设置数据
     */
    private fun setData(counterId: String) {
        // counterId is stored on the model before the requests for initial messages, live status
        // and quote change configs.
        chatModel.counterId = counterId
        chatModel.getInitChatMessages(counterId)
        chatModel.getLiveTradingStatus(counterId)
        chatModel.getQuoteChangeConfigs()
    }

    /**
     * 设置列表数据
     */
    private fun setMessages(messages: ArrayList<LiveTradingChatMessage>) {
        // Same check made before the data changes, but unlike appendMessage it neither looks at
        // chatAreaShow nor changes the unread count.
        val isScrolledToBottom = recyclerView?.canScrollVertically(1) == false
        (recyclerView?.adapter as LiveTradingChatAreaAdapter).setDataList(messages)
        //自动滚动到最底部
        if (isScrolledToBottom) {
            recyclerView?.run {
                scrollToLatest(this)
            }
        }
    }

    /**
     * Messages dismissed from the animation queue go through appendMessage, so likes and tips
     * reach the list only after their animation and are deduplicated the same way.
     */
    private fun initAnimView() {
        animView = findViewById<LiveTradingChatMessageAnimView>(R.id.chat_animation_view)
        animView?.run {
            this.setOnDismissMessageListener(object :
                    LiveTradingChatMessageAnimView.OnDismissMessageListener {
                override fun onDismissMessage(message: LiveTradingChatMessage) {
                    appendMessage(message)
                }
            })
        }
    }

    private fun initNewMessageTip() {
        newMessageTip = findViewById<TextView>(R.id.tv_new_message_tip)
        // The tap only scrolls; the scroll listener clears the count once the list reaches the
        // bottom.
        newMessageTip?.setOnClickListener {
            recyclerView?.let { recyclerView ->
                scrollToLatest(recyclerView)
            }
        }
    }


    /**
     * 监听数据变化
     */
    private fun observeChatModel() {
        //初始化列表数据
        chatModel.messages.observe(context as AppCompatActivity) {
            // Any messages emission ends the refresh spinner, including the one after a history
            // load.
            refreshLayout?.finishRefresh()
            it?.run {
                setMessages(this)
            }
        }
        //聊天区域暂时隐藏，缩起来
        chatModel.chatAreaShow.observe(context as AppCompatActivity) { it ->
            visibilitySelf()
            // When the area shows again and the list is already at the bottom, nothing is unread.
            if (it == true && isScrolledToBottom(recyclerView)) {
                chatModel.newMessageCount.value = 0
            }
        }
        chatModel.chatCommentSwitchStatus.observe(context as AppCompatActivity) { it ->
            visibilitySelf()
        }
        chatModel.liveStatus.observe(context as AppCompatActivity) {
            visibilitySelf()
        }

        chatModel.newMessageCount.observe(context as AppCompatActivity) { it ->
            updateNewMessageTip()
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the panel's layout space; the assignment still passes
     * through the setVisibility override.
     */
    fun visibilitySelf() {
        visibility = if (chatModel.chatAreaEnableShow()) VISIBLE else INVISIBLE
    }

    /**
     * While the K-line is highlighted, all touches are intercepted so the chat children receive
     * none.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val isKline = iLiveTradingInterface.liveTradingDataBean.isKlineHighlighted
        if (isKline == true) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onKlineHighlight(
            entry: KlinePoint?,
            preEntry: KlinePoint?
    ) {
        // Dims to 0.3 during a highlight, unless the model hides chat or the trade board status is
        // 0.
        if (chatModel.chatAreaEnableShow() && iLiveTradingInterface.liveTradingDataBean.tradeBoardVisibleStatus != 0)
            alpha = 0.3f
    }

    override fun onCancelKlineHighlight() {
        if (chatModel.chatAreaEnableShow() && iLiveTradingInterface.liveTradingDataBean.tradeBoardVisibleStatus != 0)
            alpha = 1f
    }

    override fun onChartGestureStart() {
        ThreadUtils.mainThread.removeCallbacks(alphaRestoreTask)
    }

    /**
     * Posts the restore with no delay unless the trade board is hidden; the task checks its
     * conditions again when it runs.
     */
    override fun onChartGestureEnd() {
        val isTradeBoardHiding =
                iLiveTradingInterface?.liveTradingDataBean?.tradeBoardVisibleStatus == 0
        if (!isTradeBoardHiding) {
            ThreadUtils.mainThread.postDelayed(alphaRestoreTask, 0L)
        }
    }

    /**
     * Model state is reset before setData loads the new counter, and pending message animations
     * are cancelled; a null counterId resets the model without loading anything.
     */
    override fun switchCounterId(counterId: String?) {
        chatModel.resetData()
        counterId?.run {
            setData(counterId)
        }
        animView?.cancelAllAnimation()
    }

    override fun onTradeBoardVisibleChange(
            visibleStatus: Int,
            direction: Int,
            needAnim: Boolean
    ) {
        // Status 0 hides the panel whatever the model says; any other status leaves the choice to
        // visibilitySelf.
        if (visibleStatus != 0) {
            visibilitySelf()
        } else {
            visibility = View.INVISIBLE
        }
    }
}
