package com.melritec.watchlist.ui.fragment

import androidx.databinding.ViewDataBinding
import com.melritec.common.base.BaseBindingFragment
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.ws.RemoteOperation
import com.melritec.core.uitls.DensityUtils
import com.melritec.watchlist.utils.WatchListManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the pages that show one watchlist group; the group comes in the "groupId" argument.
 */
abstract class BaseWatchListFragment<B : ViewDataBinding> : BaseBindingFragment<B>() {
    companion object {
        /** End margin of a row's name area, so the quote columns keep the rest of the row. */
        @JvmStatic
        fun normalMarginEnd(): Int = (DensityUtils.getScreenWidth() * 0.6f).toInt()

        /** In the columns mode the quote columns take half the row. */
        @JvmStatic
        fun columnsMarginEnd(): Int = (DensityUtils.getScreenWidth() * 0.5f).toInt()

        /** Zoomed rows have bigger text and show fewer columns. */
        @JvmStatic
        fun zoomMarginEnd(): Int = (DensityUtils.getScreenWidth() * 0.5f).toInt()
    }

    val groupId: String?
        get() = arguments?.getString("groupId")

    /** The group as last loaded; null until the watchlist is loaded or when it was deleted. */
    fun getCurrentGroup(): StockGroup? = WatchListManager.getInstance().getGroupById(groupId)

    /** A change made to the watchlist on another device: the list is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onRemoteOperation(operation: RemoteOperation) {
        WatchListManager.getInstance().refreshFollowList(null)
    }
}
