/*
 * Renders one live-stream entry as an Epoxy model view and lets the user book it, cancel a booking
 * or open its detail page. The init block inflates the layout before any lazily found child view
 * is used. Epoxy sets liveEntity, selectedChangeObjects and liveBookCallback, then calls
 * updateLiveEntity, which fills text, cover, status badge and action button and installs the click
 * listeners. A play-button click goes through handlePlayClick to bookLive, whose
 * BookRequestCallback flips the entity's booked flag, shows a toast and hands the entity to
 * liveBookCallback.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdnews.export.api.LiveApi
import com.melritec.android.mdnews.export.api.ModuleServiceProvider
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.android.mdnews.export.inter.ILiveBannerUtil
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.DurationUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.util.CommentDialogHelper
import global.longbridge.libpierui.button.RoundButton
import global.longbridge.libpierui.widget.RoundImageView
import callback.RequestCallback
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ProfileLiveItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs on first access, which must come after init inflates the layout; the !!
     * makes a missing id throw at that first access.
     */
    private val rlStatusTip: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_status_tip)!! }
    private val roundImage: RoundImageView by lazy { findViewById<RoundImageView>(R.id.riv_image)!! }
    private val roundImageBg: RoundImageView by lazy { findViewById<RoundImageView>(R.id.riv_image_bg)!! }
    private val roundButton: RoundButton by lazy { findViewById<RoundButton>(R.id.rb_tip)!! }
    private val roundPlayingButton: View by lazy { findViewById<View>(R.id.rb_tip_living)!! }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title)!! }
    private val tvSource: TextView by lazy { findViewById<TextView>(R.id.tv_source)!! }
    private val tvTime: TextView by lazy { findViewById<TextView>(R.id.tv_time)!! }
    private val rbPlay: RoundButton by lazy { findViewById<RoundButton>(R.id.rb_play)!! }
    private val viewRedEnvTip: View by lazy { findViewById<View>(R.id.view_red_env_tip)!! }
    private val clRoot: View by lazy { findViewById<View>(R.id.cl_root)!! }
    /**
     * Resolved once per view instance at construction and used only to bind the dot view for
     * status 2.
     */
    private val liveBannerUtil = ModuleServiceProvider.services().liveBannerUtil().get() as ILiveBannerUtil

    /**
     * The option stops Epoxy from requiring LiveEntity to implement hashCode. Reading this
     * lateinit property before Epoxy sets it throws UninitializedPropertyAccessException.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    lateinit var liveEntity: LiveEntity

    /**
     * As a model prop it is part of the generated model's equality, so a new value makes Epoxy see
     * the model as changed and bind it again.
     */
    @set:ModelProp
    var selectedChangeObjects: Int = 0

    /**
     * Invoked only after a successful booking request, with the entity whose booked flag has
     * already been flipped.
     */
    @set:CallbackProp
    var liveBookCallback: ((LiveEntity) -> Unit)? = null

    /**
     * Checked only before booking; cancelling an existing booking skips it.
     */
    private fun isCommentPermitted(): Boolean {
        return CommentDialogHelper.checkCommentPermission()
    }

    // Type 2 cancels an existing booking, type 1 books the live
    private fun bookLive(item: LiveEntity) {
        // A null id is sent as an empty string. isBooked is read before the request, so the type
        // reflects the state at click time.
        LiveApi.INSTANCE.subscribeLive(item.id
                ?: "", if (item.isBooked()) 2 else 1).enqueue(BookRequestCallback(item, this))
    }

    private fun handlePlayClick(item: LiveEntity) {
        // Status 1: upcoming live that can be booked; any other status opens the live detail
        when (item.status) {
            1 ->
                if (item.isBooked()) {
                    // The right button only dismisses. The left button confirms the cancel:
                    // bookLive sees isBooked true and sends type 2.
                    val dialog = CommonDialog.newInstance(null, context.getString(R.string.news_live_detail_cancel_subscribe_tip))
                    dialog.clearRightBtnTypeFace()
                    dialog.setRightBtn(context.getString(R.string.news_live_detail_cancel_subscribe_left)) {
                        dialog.dismiss()
                    }
                    dialog.setLeftBtn(context.getString(R.string.news_live_detail_cancel_subscribe)) {
                        bookLive(item)
                        dialog.dismiss()
                    }
                    dialog.show(context)
                } else {
                    // When the item is not booked, booking starts at once with no confirmation,
                    // but only if permission is granted.
                    if (isCommentPermitted()) {
                        bookLive(item)
                    }
                }
            2 ->
                ServiceRouter.instance
                        .liveDetail(item.id)
                        .navigation()
            else ->
                ServiceRouter.instance
                        .liveDetail(item.id)
                        .navigation()
        }
    }

    /**
     * Internal so the nested BookRequestCallback, which is not an inner class, can call it through
     * its view reference.
     */
    internal fun showBookResult(isBooked: Boolean) {
        if (isBooked) {
            ToastUtils.showToast(R.string.news_live_detail_book_success)
        } else {
            ToastUtils.showToast(R.string.news_live_detail_book_cancel_success)
        }
    }

    /**
     * Keeps the entity and the view until the request completes. It mutates the same LiveEntity
     * instance that the view is bound to.
     */
    class BookRequestCallback(private val item: LiveEntity, private val profileView: ProfileLiveItemView) : RequestCallback<Any>() {
        /**
         * On failure the flag is unchanged, so not booked means a booking attempt failed and
         * booked means a cancel failed.
         */
        override fun onReqFailed(code: Int, message: String) {
            if (!item.isBooked()) {
                ToastUtils.showToast(R.string.news_live_detail_book_fail)
            } else {
                ToastUtils.showToast(R.string.news_live_detail_book_cancel_fail)
            }
        }

        override fun onReqSuccess(result: Any?) {
            // The flag is toggled locally with no refetch. For example, false becomes true, the
            // booking-success toast shows and the callback receives the item with true. rbPlay is
            // not redrawn here; its text changes only when updateLiveEntity runs again.
            item.setBooked(!item.isBooked())
            profileView.showBookResult(item.isBooked())
            profileView.liveBookCallback?.invoke(item)
        }

    }

    /**
     * Epoxy runs this after all props of a bind are set, so liveEntity is initialized here.
     */
    @AfterPropsSet
    fun updateLiveEntity() {
        liveEntity.let { item ->
            tvTitle.text = item.title
            tvSource.text = item.user?.getName() ?: ""
            // This colour lasts only for statuses outside 1 to 4, because every status branch
            // below sets its own text colour.
            if (!ServiceRouter.accountService().isNightMode()) {
                rbPlay.setTextColor(Color.parseColor("#1f2a32"))
            } else {
                rbPlay.setTextColor(Color.parseColor("#F5F6F6"))
            }
            ImageLoader.loadImage(roundImage, item.cover ?: "")
            tvTime.text = DateUtils.formatTime(item.started_at)
            // 1: upcoming, 2: live, 3 and 4: finished
            roundPlayingButton.visibility = View.GONE
            // For a status outside 1 to 4 no branch runs, so the badge text and backgrounds keep
            // whatever an earlier bind set.
            when (liveEntity.status) {
                1 -> {
                    roundButton.setText(R.string.comment_live_pre)
                    rlStatusTip.setBackgroundResource(R.color.common_color_new_brand)
                    rbPlay.setText(if (item.isBooked()) R.string.news_live_pre_waited else R.string.news_live_pre_wait)
                    if (item.isBooked()) {
                        rbPlay.setBgColor(R.color.main_btn_text_color)
                        rbPlay.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
                    } else {
                        rbPlay.setBgColor(R.color.color_neutral_colour_11)
                        rbPlay.setTextColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_40))
                    }
                }
                2 -> {
                    roundButton.setText(R.string.comment_live_playing_topiclist)
                    rlStatusTip.setBackgroundResource(R.color.common_color_new_brand1)
                    rbPlay.setText(R.string.news_live_playing_watch)
                    rbPlay.setBgColor(R.color.color_neutral_colour_11)
                    rbPlay.setTextColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_40))
                    liveBannerUtil.bindDotView(roundPlayingButton)
                }
                3,
                4 -> {
                    // The duration is multiplied by 1000 before formatting; for example, 90
                    // becomes 90000.
                    roundButton.text = DurationUtils.formatDuration(item.duration * 1000)
                    rlStatusTip.setBackgroundResource(R.color.color_07121C_60)
                    rbPlay.setText(R.string.news_live_playing_watch)
                    rbPlay.setBgColor(R.color.color_neutral_colour_11)
                    rbPlay.setTextColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_40))
                }
            }
            viewRedEnvTip.visibility = if (item.red_envelop_flag)  View.VISIBLE else View.GONE
            // Reassigned on every bind so the listener captures the current item and replaces the
            // one from the previous bind.
            rbPlay.setOnClickListener {
                handlePlayClick(item)
            }
            // A click on the whole row opens the detail page whatever the status.
            clRoot.setOnClickListener {
                ServiceRouter.instance
                        .liveDetail(item.id)
                        .navigation()
            }
        }

    }

    init {
        // Cloning gives this view its own inflater, so setting factory2 does not touch the shared
        // inflater from the context.
        val viewInflater = LayoutInflater.from(context).cloneInContext(context)
        viewInflater.factory2 = ViewFactory()
        viewInflater.inflate(R.layout.view_profile_live_item, this, true)
        roundPlayingButton.visibility = View.GONE
        // Gives the background image a rounded drawable with an 8dp radius, converted to pixels.
        roundImageBg.background = DrawableUtils.createRoundDrawable(R.color.comment_live_list_bg,
                DensityUtils.dp2px(8f),
                R.color.comment_live_list_bg,
                1)
    }
}
