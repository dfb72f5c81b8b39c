/*
 * Base layout for deal widgets that debounces actions by message id on a lazily created Handler.
 * Each id keeps at most one pending Runnable: a newer call cancels the older one and reposts.
 * Detaching from the window drops every pending action.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import deal.DealWatcher
import skin.support.constraint.SkinCompatConstraintLayout
import java.util.LinkedHashMap

abstract class DebounceBaseView(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr), DealWatcher {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * The no-argument Handler binds to the Looper of the thread that first touches it, so the
     * first debounce call should come from a thread with a Looper.
     */
    private val debounceHandlerLazy = lazy { Handler() }
    private val debounceHandler by debounceHandlerLazy

    /**
     * The entry is removed after running so the map only holds actions that are still waiting.
     */
    private fun runAndRemove(action: () -> Unit, msgId: Int) {
        action()
        pendingRunnables.remove(msgId)
    }

    private val pendingRunnables: MutableMap<Int, Runnable> = LinkedHashMap()

    /**
     * @msgId 相同的消息 id，表示为相同的 action，后续的会顶替旧的 runnable，只执行最后发出的那个
     */
    protected fun debounce(
        msgId: Int = 0,
        delayMillis: Long = 32,
        inVisibilitySend: Boolean = true,
        action: () -> Unit,
    ) {
        // A call dropped here leaves any earlier pending action with the same id in place.
        if (!inVisibilitySend && visibility != View.VISIBLE) return

        // For example, debounce(1) at t=0 and again at t=10 with the default 32 ms delay cancels
        // the first post, so only the second action runs, at t=42.
        pendingRunnables[msgId]?.let { debounceHandler.removeCallbacks(it) }
        Runnable {
            runAndRemove(action, msgId)
        }.also {
            pendingRunnables[msgId] = it
            debounceHandler.postDelayed(it, delayMillis)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 仅当 lazy 已初始化时才清理 Handler
        if (debounceHandlerLazy.isInitialized()) {
            debounceHandler.removeCallbacksAndMessages(null)
        }

        pendingRunnables.clear()
    }

}
