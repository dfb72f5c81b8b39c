package com.melritec.market.mvp.ui.fragment.market

import android.view.View
import androidx.fragment.app.Fragment
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.core.uitls.DensityUtils

/**
 * The market page's overview of cards (hot share lists, chains). Its cards bind their items to
 * [exposureTracker]; no first-commit line gives the page's own view.
 */
class MarketAllNewFragment : Fragment() {

    companion object {
        /** The market page's tracking id, as its cards report their clicks ("20117"). */
        private const val PAGE_ID = "20117"

        val exposureTracker = ItemExposure()

        /** The page's start and end paddings and the gap between two cards of a row (16, 16 and 8 dp). */
        @JvmStatic
        fun getStartPadding(): Int = DensityUtils.dp2px(16f)

        @JvmStatic
        fun getEndPadding(): Int = DensityUtils.dp2px(16f)

        @JvmStatic
        fun getItemSpacing(): Int = DensityUtils.dp2px(8f)
    }

    /**
     * Reports a card's item as shown once its view has stayed attached for the tracker's delay;
     * a view rebound to another position reports that one.
     */
    class ItemExposure {
        private val tracker = ExposureTracker()

        fun bindExposure(position: Int, view: View) {
            val firstBind = view.getTag(R_TAG) == null
            view.setTag(R_TAG, position)
            if (firstBind) {
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = report(v)

                    override fun onViewDetachedFromWindow(v: View) = tracker.remove(key(v))
                })
            }
            if (view.isAttachedToWindow) report(view)
        }

        private fun report(view: View) {
            val position = view.getTag(R_TAG) as? Int ?: return
            tracker.add(DeferredTrack(key(view)) {
                LbTrackerManager.trackEvent(PAGE_ID, 0, "exposure", mapOf("position" to position))
            })
        }

        private fun key(view: View) = "market_all_" + System.identityHashCode(view)
    }
}

/** The view tag holding the bound position (an app-private key, as View.setTag(int) asks). */
private val R_TAG = com.melritec.market.R.id.market_item_exposure_position
