package com.melritec.android.mdcomment.export.entity

/** A tab of the community notifications page: its kind and title. */
data class NotificationIndexTab(
    val type: Int,
    val text: String
)
