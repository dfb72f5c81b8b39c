/*
 * A stock follow toggle for a single stock id. setData binds the id, picks the icon from the
 * follow service's current state, attaches a click handler to this layout or to a separate
 * hot-area view, and registers a count listener with the shared count data center. A click hides
 * the icon behind a loading view, calls follow or unfollow based on the current state, and
 * restores the icon when the service answers through a BooleanCallback. The count listener
 * refreshes the icon and the formatted count only for the bound id, and detaching from the window
 * removes it.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.melritec.common.R
import com.melritec.common.dataCenter.StockFollowCountDataCenter
import com.melritec.common.dataCenter.StockFollowCountListener
import com.melritec.common.databinding.CommonStockFollowViewBinding
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.FollowAgentService
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import listeners.BooleanCallback
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

class CommonStockFollowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private var counterId: String? = null
    private var showToast = false
    private val iconSize: Int
    private lateinit var mBinding: CommonStockFollowViewBinding
    private lateinit var followService: FollowAgentService
    private var hotView: View? = null
    private var followTrackListener: BooleanCallback? = null
    private var followListener: ((Boolean) -> Unit)? = null

    /**
     * One shared instance, so setData and onDetachedFromWindow can remove exactly the object they
     * added. Events for any other id are ignored.
     */
    private val countListener: StockFollowCountListener = object: StockFollowCountListener{
        override fun onCountChanged(counterId: String, count: Int) {
            if (counterId == this@CommonStockFollowView.counterId) {
                updateIcon(counterId)
                mBinding.tvFollowCount.setText(StockFollowCountDataCenter.getInstance().formatCount(count))
            }
        }

    }

    /**
     * A null id leaves whatever click listener the view already has in place.
     */
    private fun setClickListener(view: View, counterId: String?, showToast: Boolean) {
        if (counterId == null) {
            return
        }
        view.setOnClickListener { v: View -> onFollowClick(counterId, showToast, v) }
    }

    @SensorsDataInstrumented
    private fun onFollowClick(counterId: String, showToast: Boolean, v: View) {
        // show the loading view in place of the icon while the request runs
        mBinding.ivFollow.visibility = INVISIBLE
        mBinding.followLoading.visibility = VISIBLE
        // onEmpty only restores visibility and keeps the old icon. onResult re-reads the follow
        // state from the service to choose the icon.
        val callback: BooleanCallback = object : BooleanCallback {
            override fun onEmpty() {
                mBinding.ivFollow.visibility = VISIBLE
                mBinding.followLoading.visibility = GONE
                followTrackListener?.onEmpty()
            }

            override fun onResult(follow: Boolean) {
                updateIcon(counterId)
                mBinding.ivFollow.visibility = VISIBLE
                mBinding.followLoading.visibility = GONE
                followTrackListener?.onResult(follow)
            }
        }
        // The state is read before the request, so followListener gets the intended new state at
        // once, before the service replies. For example, a stock that is already followed reports
        // false immediately.
        val followed: Boolean = followService.isFollowed(counterId)
        if (followed) {
            followService.unfollow(counterId, showToast, callback)
        } else {
            followService.follow(null, counterId, showToast, callback)
        }
        followListener?.invoke(!followed)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun updateIcon(counterId: String) {
        if (!followService.isFollowed(counterId)) {
            mBinding.ivFollow.setImageResource(
                SkinCompatResources.getTargetResId(
                    context, R.mipmap.market_iv_stock_detail_unfollow
                )
            )
        } else {
            mBinding.ivFollow.setImageResource(
                SkinCompatResources.getTargetResId(
                    context, R.mipmap.common_stock_item_follow
                )
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        StockFollowCountDataCenter.getInstance().removeListener(counterId,countListener)
    }

    fun setData(counterId: String?, showToast: Boolean = false): CommonStockFollowView {
        // The count is reset even for a null id. For a null id any earlier click and count
        // listeners stay in place.
        mBinding.tvFollowCount.setText("0")
        if (counterId == null) {
            return this
        }
        // Unregister the previous id first, so one view never receives counts for two ids.
        this.counterId?.let { StockFollowCountDataCenter.getInstance().removeListener(it, countListener) }
        this.counterId = counterId
        this.showToast = showToast
        updateIcon(counterId)
        // A hot-area view set earlier takes the click instead of this layout.
        setClickListener((if (hotView != null) hotView else this) as View, counterId, showToast)
        // The context must be a FragmentActivity, because its lifecycle is handed to the data
        // center. Any other context makes this cast throw.
        StockFollowCountDataCenter.getInstance().addListener(((context as FragmentActivity).lifecycle), counterId,countListener)
        return this
    }

    fun setFollowListener(call: (Boolean) -> Unit) {
        followListener = call
    }

    fun setFollowTrackListener(listener: BooleanCallback): CommonStockFollowView {
        followTrackListener = listener
        return this
    }

    /**
     * Before setData, the view is only stored and setData wires it later. After setData, the click
     * moves from this layout to the hot view.
     */
    fun setHotArea(hotView: View): CommonStockFollowView {
        this@CommonStockFollowView.hotView = hotView
        if (counterId == null) {
            return this
        }
        setOnClickListener(null)
        setClickListener(hotView, counterId, showToast)
        return this
    }

    init {
        gravity = Gravity.CENTER
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CommonStockFollowView)
        // getDimension returns pixels. The fallback of 16 is used as raw pixels, not dp, and any
        // fraction is dropped by toInt.
        iconSize =
            typedArray.getDimension(R.styleable.CommonStockFollowView_follow_icon_size, 16f).toInt()
        typedArray.recycle()
        // In the layout editor, followService and mBinding stay uninitialized and only the plain
        // layout is inflated.
        if (isInEditMode) {
            inflate(context, R.layout.common_stock_follow_view, this)
        } else {
            followService = ServiceRouter.followAgentService()
            mBinding = CommonStockFollowViewBinding.inflate(
                LayoutInflater.from(
                    context
                ),
                this,
                true
            )
            // The icon and the loading view get the same square size, so swapping between them
            // does not shift the layout.
            val iconParams = mBinding.ivFollow.layoutParams
            iconParams.width = iconSize
            iconParams.height = iconSize
            mBinding.ivFollow.layoutParams = iconParams
            val loadingParams = mBinding.followLoading.layoutParams
            loadingParams.width = iconSize
            loadingParams.height = iconSize
            mBinding.followLoading.layoutParams = loadingParams
        }
    }
}
