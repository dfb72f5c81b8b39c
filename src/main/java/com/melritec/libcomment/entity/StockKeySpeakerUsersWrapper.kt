package com.melritec.libcomment.entity

import com.melritec.common.global.entity.User

/** The key users of a stock's discussion (experts, active speakers, popular authors) and the one picked. */
data class StockKeySpeakerUsersWrapper(
    val master: StockMasterWrapper? = null,
    val speaker: StockActiveSpeakerWrapper? = null,
    val daren: StockDarenWrapper? = null,
    val selectedMaster: User? = null,
    val selectedActiveSpeaker: ActiveSpeaker? = null,
    val selectedDaren: User? = null
) : java.io.Serializable
