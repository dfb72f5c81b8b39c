package com.melritec.android.mdcomment.export.event

import com.melritec.common.global.entity.BadgeItem

/** A member changed the badges they wear. */
class BadgeWearChangeEvent(val memberId: String?, val badges: List<BadgeItem>?)
