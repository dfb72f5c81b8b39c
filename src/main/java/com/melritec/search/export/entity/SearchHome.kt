package com.melritec.search.export.entity

import com.melritec.common.global.entity.SearchSignalItem

/**
 * The search home: the hint shown in the empty box and the notices that roll through it.
 */
class SearchHome {
    var hint_keyword: String? = null
    var signals: List<SearchSignalItem>? = null
}
