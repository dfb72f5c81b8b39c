/*
 * An Epoxy row view that spreads badge cells across equal widths. After each bind, updateUi
 * rebuilds all children from badges. Each cell shows the lit icon if the badge is granted and the
 * dark icon otherwise. Its name shows when showTitle or worn is set. Tapping a cell opens
 * ProfileBadgeDialog in NORMAL mode. Empty weighted spacers fill the row up to maxSlots, so one or
 * two badges keep the width of a third of the row.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.core.image.ImageLoader
import com.melritec.libcomment.databinding.CommentItemBadgeRowViewBinding
import com.melritec.libcomment.dialog.BadgeDialogMode
import com.melritec.libcomment.dialog.ProfileBadgeDialog
import skin.support.widget.SkinCompatLinearLayout
import unnamed.visibleIf
import ui.ViewHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ProfileBadgeRowItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatLinearLayout(context, attrs) {
    /**
     * Epoxy skips its hashCode requirement check for this list prop.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var badges: List<BadgeItem>? = null

    /**
     * Read inside the click handler, so the dialog gets the value current at tap time, not at bind
     * time.
     */
    var isSelf = false

    /** Badges of the member's own wall (their dialog offers the member's actions). */
    @ModelProp
    fun isSelf(self: Boolean) {
        isSelf = self
    }

    private var worn = false

    /** A row of worn badges, which shows the names. */
    @ModelProp
    fun isWorn(worn: Boolean) {
        this.worn = worn
    }

    @set:ModelProp
    var showTitle = false

    /**
     * Target cell count per row, used only to work out how many spacers to add.
     */
    private val maxSlots = 3

    init {
        orientation = HORIZONTAL
        setPadding(16.dpToPx(), 0, 16.dpToPx(), 0)
    }

    @AfterPropsSet
    fun updateUi() {
        // Clears the previous cells so a rebind does not append to them.
        removeAllViews()
        badges?.let {
            it.forEach { badgeItem ->
                val binding = CommentItemBadgeRowViewBinding.inflate(LayoutInflater.from(context), this, false)

                // An empty string is passed when the chosen icon URL is null.
                ImageLoader.load(binding.ivIcon, (if (badgeItem.isGranted) badgeItem.light_icon else badgeItem.dark_icon) ?: "")
                binding.tvName.visibleIf(showTitle || worn)
                ViewHelper.setMediumTypeface(binding.tvName)
                binding.tvName.text = badgeItem.name
                binding.tvShortName.text = badgeItem.short_name

                // Equal weight on every child gives each cell and spacer the same share of the row
                // width.
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    weight = 1.0f
                }.let { layoutParams ->
                    binding.root.setOnClickListener {
                        (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
                            ProfileBadgeDialog.newInstance(
                                badgeItem,
                                BadgeDialogMode.NORMAL,
                                isSelf
                            ).show(fm)
                        }
                    }
                    addView(binding.root, layoutParams)
                }
            }
            // Fill the remaining slots with empty weighted views so badges keep equal widths
            for (i in 0..maxSlots - it.size - 1) {
                addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    weight = 1.0f
                })
            }
        }
    }
}
