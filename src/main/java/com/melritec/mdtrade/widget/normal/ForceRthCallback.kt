/*
 * Popup callback that applies the picked session value to the view and then notifies its watcher.
 */
package com.melritec.mdtrade.widget.normal

import kotlin.Unit

class ForceRthCallback(private val view: DealBeforeAfterView) : (String?) -> Unit {

    override fun invoke(forceRth: String?) {
        view.onForceOnlyRthChange(forceRth)
        view.mWatcher?.onForceOnlyRthChange(view.getForceOnlyRth())
    }
}
