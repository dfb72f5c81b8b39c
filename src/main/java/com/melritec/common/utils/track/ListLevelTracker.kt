package com.melritec.common.utils.track

/** The list levels (first, second) a list page set on the way to the current page, for exposure events. */
class ListLevelTracker private constructor() {
    var level1: String? = null
    var level2: String? = null

    fun getListLevel1(): String? = level1

    fun getListLevel2(): String? = level2

    companion object {
        @JvmStatic
        val instance = ListLevelTracker()
    }
}
