/*
 * Renders a vertical, unspaced, non-snapping list inside an Epoxy carousel and makes the whole
 * view a tap target that opens the live detail screen. Epoxy sets liveModel, position and
 * itemClickListener first and then calls setDataUI. setDataUI installs a click handler that reads
 * liveModel only when the tap happens.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.LiveModel
import com.melritec.common.kotlin.expansion.setupCarousel
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.epoxy.CommonCarousel

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class TopicItemContainerLiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CommonCarousel(context, attrs, defStyleAttr) {

    /**
     * Epoxy accepts this prop even if LiveModel does not override hashCode, and the click handler
     * reads whichever instance is current at tap time.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var liveModel: LiveModel? = null

    @set:ModelProp
    var position: Int? = null

    @set:CallbackProp
    var itemClickListener: View.OnClickListener? = null

    init {
        setupCarousel(this)
        // The inner list then takes no part in nested scrolling with an enclosing scrolling
        // parent.
        isNestedScrollingEnabled = false
    }

    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return 0
    }

    /**
     * With no snap helper, the list scrolls freely instead of settling on item boundaries.
     */
    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    @AfterPropsSet
    fun setDataUI() {
        setOnClickListener {
            // With no liveModel or a null id, the tap is swallowed, so neither navigation nor
            // itemClickListener runs; otherwise navigation starts before the external listener is
            // called.
            val id = liveModel?.id ?: return@setOnClickListener
            ServiceRouter.liveDetail(id).navigation(context)
            itemClickListener?.onClick(it)
        }
    }
}
