/*
 * Scrollable, refreshable view contract holding one attitude value, read through getAttitude and
 * written through setAttitude.
 */
package com.melritec.android.mdcomment.export.inter

interface AttitudeSelectionView : ScrollableListView, AnimationToggleListener {
    companion object {
        /**
         * The attitude codes run from 0 to 4.
         */
        const val ATTITUDE_TYPE_FIRST = 0
        const val ATTITUDE_TYPE_SECOND = 1
        const val ATTITUDE_TYPE_THIRD = 2
        const val ATTITUDE_TYPE_FOURTH = 3
        const val ATTITUDE_TYPE_FIFTH = 4
    }

    fun setAttitude(attitude: Int)

    fun getAttitude(): Int
}
