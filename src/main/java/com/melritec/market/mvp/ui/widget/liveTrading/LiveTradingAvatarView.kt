/*
 * Shows the avatars of up to three distinct recent chat senders as an overlapping row whose width
 * grows with the number of avatars. Message and reset updates come as LiveData from a
 * LiveTradingChatModel fetched from the host activity. New avatars are added either at once or
 * with an animation, depending on whether the chat area is showing. When animated, the oldest
 * avatar fades out, the remaining ones slide right while the width animates, and the new avatar is
 * added when the slide ends. avatarViews maps member_id to its view so the same user is never
 * added twice, and pendingMemberIds covers users whose animation is still running.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.User
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.ListUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.LiveTradingChatModel
import com.melritec.market.mvp.model.entity.LiveTradingChatMessage
import kotlin.math.min

/**
 * 展示用户头像
 */
class LiveTradingAvatarView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * fadeDuration is also the start delay of the slide, so the slide begins only after a fade-out
     * has finished.
     */
    private val fadeDuration = 300L
    private val moveDuration = 300L
    private val maxAvatars = 3
    private val maxWidth = DensityUtils.dp(66f)
    private val avatarSize = DensityUtils.dp(28f)
    private val avatarSpacing = DensityUtils.dp(20f)
    /**
     * Negative, so each further avatar adds 28 - 4 = 24dp to the width: 1 avatar is 28dp, 2 are
     * 52dp, and 3 would be 76dp but are capped at maxWidth (66dp).
     */
    private val avatarOverlap = -DensityUtils.dp(4f)

    /**
     * The context must be an AppCompatActivity, or the cast throws when the model is first read
     * during init.
     */
    private val chatModelLazy: Lazy<LiveTradingChatModel> = lazy {
        ViewModelProvider(context as AppCompatActivity)[LiveTradingChatModel::class.java]
    }

    private val chatModel by chatModelLazy

    val accountService =
        ServiceRouter.instance.accountService()

    /**
     * Insertion-ordered, and each entry is removed whenever its view is removed from the layout.
     */
    private val avatarViews = LinkedHashMap<String, UserAvatarView>()

    /**
     * member_ids whose avatar is waiting for the shift animation to end before being added.
     */
    private val pendingMemberIds = HashSet<String>()

    init {
        // Zero width keeps the view from taking space until the first avatar is added.
        layoutParams = ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        observeChatData()
    }

    private fun observeChatData() {
        chatModel.messages.observe((context as AppCompatActivity), ::onMessagesChanged)
        chatModel.resetStatus.observe((context as AppCompatActivity), ::onResetStatusChanged)
    }

    private fun onMessagesChanged(messages: java.util.ArrayList<LiveTradingChatMessage>?) {
        if (ListUtils.isEmpty(messages)) {
            layoutParams.width = 0
            removeAllViews()
            avatarViews.clear()
            return
        }
        val recentUsers = collectRecentUsers(messages!!)
        // collectRecentUsers returns the newest user first, so the list is reversed to add the
        // oldest first. Example: senders B, A, C (C newest) give the map C, A, B, and B, A, C are
        // added in that order. Users who already have an avatar are skipped inside the add
        // methods.
        recentUsers.entries.reversed().forEach { entry ->
            if (chatModel.chatAreaShow.value == true) {
                addAvatarImmediately(entry.value)
            } else {
                addAvatarAnimated(entry.value)
            }
        }
    }

    private fun collectRecentUsers(messages: java.util.ArrayList<LiveTradingChatMessage>): LinkedHashMap<String, User> {
        val recentUsers = LinkedHashMap<String, User>()
        // Scans from the newest message back and stops at three distinct members. A repeat sender
        // keeps its first (newest) position in the LinkedHashMap, and messages with no user are
        // skipped.
        for (index in messages.size - 1 downTo 0) {
            val message = messages[index]
            val user = message.user
            if (user != null) {
                recentUsers[user.member_id] = user
            }
            if (recentUsers.size == maxAvatars) {
                break
            }
        }
        return recentUsers
    }

    /**
     * The value is ignored: any emission clears all avatars.
     */
    private fun onResetStatusChanged(reset: Boolean?) {
        layoutParams.width = 0
        removeAllViews()
        avatarViews.clear()
    }

    private fun addAvatarImmediately(user: User) {
        if (avatarViews.containsKey(user.member_id)) return

        // Children are always appended, so index 0 is the oldest avatar.
        if (childCount >= maxAvatars) {
            getChildAt(0)?.let {
                removeView(it)
                removeAvatarEntry(it)
            }
        }

        val step = avatarSpacing.toFloat()
        for (index in 0 until childCount) {
            // Each existing avatar moves right by step times its distance from the new slot.
            // Example with two children: index 0 moves 40dp and index 1 moves 20dp, leaving 0 for
            // the new avatar.
            val spacingFactor = if (childCount < maxAvatars) {
                childCount - index
            } else {
                maxAvatars - index
            }
            getChildAt(index).translationX = step * spacingFactor
        }
        layoutParams.width = min(
            maxWidth,
            (childCount + 1) * avatarSize + childCount * avatarOverlap
        )
        // Setting layoutParams again requests a layout, so the new width takes effect.
        layoutParams = layoutParams
        insertAvatar(user)
    }

    private fun addAvatarAnimated(user: User) {
        if (avatarViews.containsKey(user.member_id)) return
        // add returns false when this user is already waiting, which stops a second animation if
        // messages change mid-slide.
        if (!pendingMemberIds.add(user.member_id)) return

        if (childCount >= maxAvatars) {
            // The fading view stays a child until its fade ends, so the slide below still counts
            // it.
            fadeOutAvatar(getChildAt(0))
        }

        animateAvatarShift(avatarSpacing.toFloat(), object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                pendingMemberIds.remove(user.member_id)
                insertAvatar(user)
            }
        })
    }

    /**
     * 正式添加头像
     */
    private fun insertAvatar(user: User) {
        // Night mode selects a different color, which is passed to the avatar view.
        val color =
            if (accountService.isNightMode) ContextCompat.getColor(context, R.color.color_1F2932) else ContextCompat.getColor(context, R.color.color_666D73)
        val avatarView = UserAvatarView(context)
        val layoutParams = LayoutParams(
            avatarSize,
            avatarSize
        )
        avatarView.setUserData(user, DensityUtils.dp(2f).toFloat(), color)
        addView(
            avatarView,
            layoutParams
        )
        avatarViews[user.member_id] = avatarView
        // Runs after every insert, because an animated insert can land while other children are
        // still present.
        trimExcessAvatars()
    }

    /**
     * At the end of the fade, both the view and its map entry are removed.
     */
    private fun fadeOutAvatar(view: View) {
        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
            duration = fadeDuration
            interpolator = FastOutLinearInInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(view)
                    removeAvatarEntry(view)
                }
            })
            start()
        }
    }

    /**
     * Matches by value and stops at the first hit.
     */
    private fun removeAvatarEntry(value: View) {
        val iterator = avatarViews.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value == value) {
                iterator.remove()
                break
            }
        }
    }

    private fun trimExcessAvatars() {
        if (childCount <= maxAvatars) return

        // Removes children from position maxAvatars onward, together with their map entries.
        for (index in maxAvatars until childCount) {
            getChildAt(index)?.let {
                removeView(it)
                removeAvatarEntry(it)
            }
        }
    }

    private fun animateAvatarShift(
        spacingStep: Float,
        listener: AnimatorListenerAdapter
    ) {
        val children = mutableListOf<View>()
        for (index in 0 until childCount) {
            children.add(getChildAt(index))
        }
        // With no children, the listener is called at once with a placeholder animator, so the
        // avatar is still inserted without any delay.
        if (ListUtils.isEmpty(children)) {
            listener.onAnimationEnd(ObjectAnimator())
            return
        }
        val animatorSet = AnimatorSet().apply {
            duration = moveDuration
            startDelay = fadeDuration
            interpolator = FastOutLinearInInterpolator()
        }
        var builder: AnimatorSet.Builder? = null
        for (index in children.indices) {
            // With three children (including the fading one), the shifts are 60, 40 and 20dp.
            val spacingFactor = if (childCount < maxAvatars) {
                childCount - index
            } else {
                maxAvatars - index
            }
            val animator = ObjectAnimator.ofFloat(
                children[index],
                View.TRANSLATION_X,
                spacingStep * spacingFactor
            )
            // The first animator starts the set with play, and each later one is joined with with,
            // so all translations run together.
            builder = builder?.apply {
                with(animator)
            } ?: animatorSet.play(animator)
        }
        // The width animation runs alongside the slide. With three children the target is min(66,
        // 112 - 12) = 66dp.
        builder?.with(
            createWidthAnimator(
                min(
                    maxWidth,
                    (childCount + 1) * avatarSize + childCount * avatarOverlap
                )
            )
        )
        animatorSet.addListener(listener)
        animatorSet.start()
    }

    private fun createWidthAnimator(endWith: Int): ValueAnimator {
        // Starts from the current measured width, so an interrupted resize continues from where it
        // is.
        return ValueAnimator.ofInt(this.measuredWidth, endWith).apply {
            addUpdateListener { animator ->
                applyAnimatedWidth(this@LiveTradingAvatarView, animator)
            }
            duration = moveDuration
        }
    }

    private fun applyAnimatedWidth(
        target: LiveTradingAvatarView,
        valueAnimator: ValueAnimator
    ) {
        val animatedValue = valueAnimator.animatedValue as Int
        target.layoutParams.width = animatedValue
        // Assigning layoutParams on each frame requests a layout, so every animated width is
        // applied.
        target.layoutParams = target.layoutParams
    }
}
