/*
 * Shows a horizontally scrolling strip of user avatars, filled from an Epoxy model prop. After the
 * props are set, setData clears the inner row and inflates one avatar per master profile, then one
 * per active speaker, then one per daren profile. It stops as soon as the row holds MAX_ITEM_COUNT
 * children. Tapping an avatar calls clickUser, which builds a new wrapper with the three current
 * groups plus the tapped user and opens TopicStockDetailUsersActivity with counterId. The row is
 * created once in init and reused on every rebind.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentStockPostsUserAvatarBinding
import com.melritec.libcomment.entity.ActiveSpeaker
import com.melritec.libcomment.entity.StockActiveSpeakerWrapper
import com.melritec.libcomment.entity.StockDarenWrapper
import com.melritec.libcomment.entity.StockKeySpeakerUsersWrapper
import com.melritec.libcomment.entity.StockMasterWrapper
import com.melritec.libcomment.ui.activity.TopicStockDetailUsersActivity
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinHorizontalScrollView
import unnamed.setVisible

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommentStockPostsMasterSpeakerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : SkinHorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * The scroll view's only child. Every avatar is inflated into it, and its childCount is what
     * the item cap checks.
     */
    private val container: LinearLayout

    @set:ModelProp
    var stockKeySpeakerUsersWrapper: StockKeySpeakerUsersWrapper? = null

    @set:ModelProp
    var counterId: String? = null

    init {
        isHorizontalScrollBarEnabled = false
        container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The transparent divider drawable is drawn only between children, so it spaces the
            // avatars without adding a gap at either end. The 20dp padding gives the end spacing
            // instead.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = SkinCompatResources.getDrawable(context, R.drawable.common_divider_transparent_horizontal_20)
            setPadding(DimenUtils.dp2px(20), 0, DimenUtils.dp2px(20), 0)
        }

        // A HorizontalScrollView accepts a single direct child, so all avatars go into the
        // container rather than into this view.
        addView(container)
    }

    private fun clickUser(master: User? = null, speaker: ActiveSpeaker? = null, daren: User? = null) {
        // The first three arguments pass the current groups through unchanged. Of the last three,
        // each call site fills only the one matching the tapped avatar and leaves the others null.
        val newWrapper = StockKeySpeakerUsersWrapper(
                stockKeySpeakerUsersWrapper?.master,
                stockKeySpeakerUsersWrapper?.speaker,
                stockKeySpeakerUsersWrapper?.daren,
                master,
                speaker,
                daren
        )

        TopicStockDetailUsersActivity.start(context, counterId, newWrapper)
    }

    @AfterPropsSet
    fun setData() {
        val master: StockMasterWrapper? = stockKeySpeakerUsersWrapper?.master
        val speaker: StockActiveSpeakerWrapper? = stockKeySpeakerUsersWrapper?.speaker
        val daren: StockDarenWrapper? = stockKeySpeakerUsersWrapper?.daren

        // Clearing first keeps a rebind from adding a second set of avatars after the old ones.
        container.removeAllViews()

        master?.profiles?.forEach { profile ->
            if (container.childCount < MAX_ITEM_COUNT) {
                // Passing true attaches the inflated root to the container, which is what raises
                // childCount for the cap check.
                val viewBinding = CommentStockPostsUserAvatarBinding.inflate(LayoutInflater.from(context), container, true)

                with(viewBinding) {
                    ImageLoader.load(riv, profile.avatar)
                    // getTargetResId resolves the badge for the active skin.
                    iv.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.comment_icon_stock_master))
                    root.setOnClickListener {
                        clickUser(master = profile)
                    }
                }
            } else {
                return
            }
        }

        speaker?.active_speakers?.forEach { activeSpeaker ->
            if (container.childCount < MAX_ITEM_COUNT) {
                val viewBinding = CommentStockPostsUserAvatarBinding.inflate(LayoutInflater.from(context), container, true)

                with(viewBinding) {
                    // A speaker may have no profile, in which case an empty URL is loaded.
                    ImageLoader.load(riv, activeSpeaker.profile?.avatar ?: "")
                    iv.setImageResource(SkinCompatResources.getTargetResId(context, R.mipmap.comment_icon_stock_commentator))
                    root.setOnClickListener {
                        clickUser(speaker = activeSpeaker)
                    }
                }
            } else {
                return
            }
        }

        daren?.profiles?.forEach { profile ->
            if (container.childCount < MAX_ITEM_COUNT) {
                val viewBinding = CommentStockPostsUserAvatarBinding.inflate(LayoutInflater.from(context), container, true)

                with(viewBinding) {
                    ImageLoader.load(riv, profile.avatar ?: "")
                    // Daren avatars carry no badge, unlike the other two groups.
                    iv.setVisible(false)
                    root.setOnClickListener {
                        clickUser(daren = profile)
                    }
                }
            } else {
                return
            }
        }
    }

    companion object {
        private const val MAX_ITEM_COUNT = 15
    }
}
