/*
 * Toggle button that follows or unfollows, through a FollowAgent, the symbol given to
 * initCounterId. Clicks go through a 500 ms debounce on GlobalScope, after which FollowDebouncer
 * posts follow() to ThreadUtils.scheduler. follow() shows progress and asks the agent to follow or
 * unfollow depending on isChecked. The agent's callback hides progress, sets the checked state,
 * tints the icon when the result is not followed, and forwards the result to the listener set
 * through setOnFollowEventListener. Until initCounterId runs with a non-null symbol there is no
 * agent, and clicks do nothing.
 */
package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.melritec.android.libui.widget.CommonToggleImageButton
import com.melritec.common.kotlin.extends_.debounce
import com.melritec.common.utils.DrawableUtils2
import com.melritec.common.utils.track.TrackUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.market.R
import com.melritec.market.mvp.agent.FollowAgent
import kotlinx.coroutines.GlobalScope
import listeners.BooleanCallback

class StockFollowView(context: Context, attrs: AttributeSet?) : CommonToggleImageButton(context, attrs) {
    private var followAgent: FollowAgent? = null
    private var counterId: String? = null //symbol
    private var counterName: String? = null //证券名称
    private var eventListener: BooleanCallback? = null
    private var followScene: String? = null
    private var showToast: Boolean = false

    init {
        setOnClickListener {
            clickHandler(true)
        }
    }

    /**
     * The Boolean passed by the click listener is ignored; each debounced call simply runs
     * follow().
     */
    private val clickHandler: (Boolean) -> Unit = debounce(500L, GlobalScope, FollowDebouncer())

    private inner class FollowDebouncer : (Boolean) -> Unit {
        override fun invoke(it: Boolean) {
            ThreadUtils.scheduler.post {
                followSafely(this@StockFollowView)
            }
        }

        private fun followSafely(view: StockFollowView) {
            view.follow()
        }
    }

    private fun reportFollow(follow: Boolean) {
        if (!followScene.isNullOrEmpty()) {
            TrackUtils.trackFollow(followScene, counterName, counterId, follow)
        }
    }


    /**
     * A null counterId leaves any existing agent in place. A new agent sets the checked state from
     * isFollowed, and the icon is tinted when that state is unchecked.
     */
    private fun initView() {
        counterId?.let { symbol ->
            if (followAgent != null) {
                followAgent = null
            }
            followAgent = FollowAgent(symbol, showToast, object : BooleanCallback {
                override fun onEmpty() {
                    showProgress(false)
                    eventListener?.onEmpty()
                }

                override fun onResult(result: Boolean) {
                    showProgress(false)
                    setCheck(result)

                    if (!result) {
                        DrawableUtils2.applyTint(imageICon?.drawable)
                    }
                    eventListener?.onResult(result)
                }
            }).also {
                setCheck(it.isFollowed())
            }

            if (!isChecked) {
                DrawableUtils2.applyTint(imageICon?.drawable)
            }
        }
    }

    /**
     * Tracking receives the followed state from before the toggle. A checked button unfollows, and
     * an unchecked one follows, passing counterName.
     */
    fun follow() {
        followAgent?.let {
            showProgress(true)
            reportFollow(isFollow())
            if (isChecked) {
                it.unfollow()
                return
            }
            it.follow(counterName)
        }
    }

    /**
     * @param counterId symbol
     * @param counterName 证券名称
     * @param follow_scene 跟踪的场景
     */
    fun initCounterId(counterId: String?, counterName: String?, showToast: Boolean = false, setDefaultIcon: Boolean = true, follow_scene: String? = null) {
        this.counterId = counterId
        this.counterName = counterName
        this.followScene = follow_scene
        this.showToast = showToast
        initView()
        if (setDefaultIcon) {
            setCustomIcon(R.mipmap.common_stock_item_follow, R.mipmap.market_iv_stock_detail_unfollow)
        }
    }

    fun isFollow(): Boolean {
        return followAgent?.isFollowed() ?: false
    }

    fun setOnFollowEventListener(eventListener: BooleanCallback?) {
        this.eventListener = eventListener
    }
}
