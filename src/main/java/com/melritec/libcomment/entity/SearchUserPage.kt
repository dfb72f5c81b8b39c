package com.melritec.libcomment.entity

import com.melritec.common.global.entity.SearchUser

/** A page of the member search. */
data class SearchUserPage(val list: List<SearchUser>? = null)
