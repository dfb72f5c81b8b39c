package com.melritec.libcomment.entity.event

/** A share list's name, cover or description was changed. */
data class ShareListInfoUpdateEvent(val id: String?, val name: String?, val cover: String?, val description: String?)
