package com.melritec.android.mdmarket.export.entity

import com.chad.library.adapter.base.entity.SectionEntity

/** A row of the functions page: a group's title (header), or the items of the group. */
class MarketShortCutSection(override val isHeader: Boolean, val title: String, val items: List<MarketShortCutItem> = emptyList()) : SectionEntity
