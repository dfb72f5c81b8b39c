package com.melritec.libcomment.entity

import com.melritec.common.global.entity.RankAccount

/** The accounts a member's ranked badges may come from. */
data class RankAccountList(val accounts: List<RankAccount>? = null)
