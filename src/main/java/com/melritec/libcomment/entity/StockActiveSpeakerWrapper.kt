package com.melritec.libcomment.entity

/** The users who post most about a stock. */
data class StockActiveSpeakerWrapper(
    val active_speakers: List<ActiveSpeaker>? = null
) : java.io.Serializable
