package com.melritec.android.mdcomment.export.event

/** The feed tab was tapped again: type 3 scrolls to the top and refreshes, 4 only scrolls. */
data class DynamicTabScrollTopEvent(val type: Int)
