package com.melritec.search.ui.ocr

import java.io.Serializable

/** What the OCR import page is started with: the watchlist group the recognised stocks go to (null: the default groups). */
data class GroupExtras(val groupId: String?) : Serializable
