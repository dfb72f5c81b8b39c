/*
 * Declares a single setter through which an implementer receives StayTrackerProperties, which may
 * be null.
 */
package com.melritec.common.tracker

interface StayTrackerListener {
    fun setStayTrackerProperties(properties: StayTrackerProperties?)
}
