package com.melritec.common.utils.track

/** An exposure report under [key], sent by [block] once the item has stayed in view. */
class DeferredTrack(val key: String, val block: () -> Unit)
