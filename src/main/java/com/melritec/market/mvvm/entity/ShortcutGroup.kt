package com.melritec.market.mvvm.entity

import com.chad.library.adapter.base.entity.SectionEntity

/** A row of the manage page's list of all shortcuts: a group's heading, or the group's shortcuts. */
class ShortcutGroup(
    override val isHeader: Boolean,
    val header: String?,
    val itemList: List<ShortcutItem>? = null
) : SectionEntity
