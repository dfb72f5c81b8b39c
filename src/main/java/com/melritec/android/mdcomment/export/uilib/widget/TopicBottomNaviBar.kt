/*
 * Builds a bottom action bar with comment, praise, favorite and share entries. Setting a count or
 * flag redraws that entry. A praise or favorite tap flips the local flag, moves its count by one,
 * redraws the entry and passes the new state to actionListener. The comment entry switches between
 * main-text and comment modes, changing its icon and calling the matching listener method. Counts
 * above 999 show "999+", and zero or less shows a text label instead. applySkin redraws the praise
 * icon and background after a skin change.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.databinding.ViewTopicBottomNaviBarBinding
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

import unnamed.throttleClick
import unnamed.setVisible

class TopicBottomNaviBar @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this layout. Because it is declared first, it exists before the
     * init block calls initView.
     */
    private val binding: ViewTopicBottomNaviBarBinding =
        ViewTopicBottomNaviBarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
        updateFavoriteView()
    }

    fun isFavorite(): Boolean {
        return favorite
    }

    fun setPraise(praise: Boolean) {
        this.praise = praise
        updatePraiseView()
    }

    fun isPraise(): Boolean {
        return praise
    }

    /**
     * Unlike showMainMenu, this does not redraw the comment icon.
     */
    fun setMainText(mainText: Boolean) {
        this.mainText = mainText
    }

    fun isMainText(): Boolean {
        return mainText
    }

    /**
     * The initial values do not run these setters, so each label is first set only when a setter
     * or a tap runs.
     */
    var commentNum = 0
        set(commentNum) {
            field = commentNum
            notifyCommentChange()
        }
    var favoriteNum = 0
        set(favoriteNum) {
            field = favoriteNum
            updateFavoriteView()
        }
    var praiseNum = 0
        set(praiseNum) {
            field = praiseNum
            updatePraiseView()
        }
    var shareNum = 0
        set(shareNum) {
            field = shareNum
            updateShareView()
        }

    var actionListener: BottomNaviActionListener? = null
    private var favorite = false
    private var praise = false
    private var mainText = false

    init {
        orientation = VERTICAL
        // Overrides the false initial value, so the bar starts in main-text mode.
        mainText = true
        initView()
    }

    /**
     * Examples: 1500 gives "999+", 42 gives "42", and 0 or -1 give "", which each caller replaces
     * with a label.
     */
    private fun formatCount(num: Int): String {
        var numText = ""
        if (num > 999) {
            numText = "999+"
        } else if (num > 0) {
            numText = num.toString()
        }
        return numText
    }

    private fun initView() {
        binding.llCommentNavigate.setOnClickListener {
            actionListener?.clickCommentNavigate()
        }

        // Order: flip the flag, then adjust the count, whose setter redraws the entry. The
        // animation plays, and the listener receives the new state. Unpraising at 0 gives -1,
        // which is shown as the label.
        binding.llPraise.throttleClick {
            setPraise(!praise)
            praiseNum = if (praise) praiseNum + 1 else praiseNum - 1
            playPraiseAnimation(praise)
            actionListener?.onPraiseClick(binding.llPraise, praise)
        }

        // Works like praise but without an animation or click throttling.
        binding.llFavorite.setOnClickListener {
            setFavorite(!favorite)
            favoriteNum = if (favorite) favoriteNum + 1 else favoriteNum - 1
            actionListener?.onFavoriteClick(binding.llFavorite, favorite)
        }

        // In main-text mode a tap goes to comments and leaves that mode; otherwise it returns to
        // the main text. The icon is redrawn afterwards.
        binding.llComment.setOnClickListener {
            if (mainText) {
                actionListener?.goToComment()
                mainText = false
            } else {
                actionListener?.goToMainText()
                mainText = true
            }
            notifyCommentChange()
        }
        binding.llShare.setOnClickListener {
            actionListener?.onShareClick(binding.llShare)
        }
    }

    private fun updateFavoriteView() {
        binding.ivFavorite.setImageResource(if (favorite) R.mipmap.icon_favorites_hl else R.mipmap.icon_favorites)
        var favoriteNumText: CharSequence = formatCount(favoriteNum)
        if (favoriteNumText.isEmpty()) {
            favoriteNumText = resources.getString(R.string.common_favorite)
        }
        binding.tvFavorite.text = favoriteNumText
    }

    private fun updatePraiseView() {
        binding.ivPraise.setImageResource(if (praise) R.mipmap.icon_praised else R.mipmap.icon_praise)
        var praiseNumText: CharSequence = formatCount(praiseNum)
        if (praiseNumText.isEmpty()) {
            praiseNumText = resources.getString(R.string.common_like)
        }
        binding.tvPraise.text = praiseNumText
    }

    private fun updateShareView() {
        var shareNumText: CharSequence = formatCount(shareNum)
        if (shareNumText.isEmpty()) {
            shareNumText = resources.getString(R.string.common_share)
        }
        binding.tvShare.text = shareNumText
    }

    private fun notifyCommentChange() {
        // The icon shows the mode: icon_comment in main-text mode, comment_icon_num otherwise.
        binding.ivComment.setImageResource(if (mainText) R.mipmap.icon_comment else R.mipmap.comment_icon_num)
        var commentNumText: CharSequence = formatCount(commentNum)
        if (commentNumText.isEmpty()) {
            commentNumText = resources.getString(R.string.comment_comment_text)
        }
        binding.tvComment.text = commentNumText
    }

    /**
     * true switches to comment mode (mainText false) and redraws the comment entry.
     */
    fun showMainMenu(showMainMenu: Boolean) {
        mainText = !showMainMenu
        notifyCommentChange()
    }

    /**
     * If an animation is still running, the call returns, while the flag and count have already
     * changed. The static icon becomes INVISIBLE, keeping its space, while the animation plays.
     * The asset name comes from the prefix and the night mode, for example
     * "anim_unlike_dark.json".
     */
    private fun playPraiseAnimation(isPraise: Boolean) {
        val ivPraiseLottie = binding.ivPraiseLottie
        if (ivPraiseLottie.isAnimating) {
            return
        }
        binding.ivPraise.visibility = View.INVISIBLE
        ivPraiseLottie.setVisible(true)
        var prefix = "anim_like"
        if (!isPraise) {
            prefix = "anim_unlike"
        }
        val accountService: AccountService = ServiceRouter.accountService()

        ivPraiseLottie.setAnimation(if (accountService.isNightMode()) prefix + "_dark.json" else prefix + "_light.json")
        ivPraiseLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.ivPraise.setVisible(true)
                binding.ivPraiseLottie.setVisible(false)
                // The listener removes itself so that listeners do not pile up across taps.
                binding.ivPraiseLottie.removeAnimatorListener(this)
            }
        })
        ivPraiseLottie.playAnimation()
    }


    /**
     * After a skin change, setPraise redraws the praise icon and text, and the background color is
     * read again from the skin.
     */
    override fun applySkin() {
        super.applySkin()
        setPraise(praise)
        setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
    }
}
