package com.melritec.common.global.entity

import java.io.Serializable

/**
 * A tab of the stock analysis container page: its name (e.g. "tab_valuation"), the tab and sub-tab
 * to open, the sub-tab's name and an extra value (e.g. a page url).
 */
class ContainerTabBean @JvmOverloads constructor(
    var name: String,
    var tab: Int = 0,
    var subTabName: String? = null,
    var subTab: Int = 0,
    var extra: String? = "",
) : Serializable
