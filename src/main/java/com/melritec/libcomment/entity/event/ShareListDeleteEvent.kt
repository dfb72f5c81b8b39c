package com.melritec.libcomment.entity.event

/** A share list was deleted. */
data class ShareListDeleteEvent(val id: String?)
