package com.melritec.search.ui.ocr

import java.io.Serializable

/** What the crop page is started with: the pictures' file paths (the extra "imgs"). */
data class ImagesExtras(val imgs: List<String>?) : Serializable
