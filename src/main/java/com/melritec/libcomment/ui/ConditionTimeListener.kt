/*
 * Callback that receives the newly chosen kline period as a string.
 */
package com.melritec.libcomment.ui

interface ConditionTimeListener {
    fun onConditionTimeChanged(klinePeriod: String)
}
