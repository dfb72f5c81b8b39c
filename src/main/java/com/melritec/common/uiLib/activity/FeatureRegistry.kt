/*
 * Holds in-memory enabled feature keys; enable/disable store a FeatureType's spKey, so isEnabled
 * must receive that spKey string.
 */
package com.melritec.common.uiLib.activity

object FeatureRegistry {

    private val enabledKeys = HashSet<String>()

    internal fun enable(type: FeatureType) {
        enabledKeys.add(type.spKey)
    }

    internal fun disable(type: FeatureType) {
        enabledKeys.remove(type.spKey)
    }

    fun isEnabled(type: String): Boolean = enabledKeys.contains(type)
}
