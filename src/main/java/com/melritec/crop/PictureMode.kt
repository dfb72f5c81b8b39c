package com.melritec.crop

/** What a drag on a [com.melritec.crop.ui.PictureEditView] does: nothing, or moves the clip frame's edges. */
enum class PictureMode { NONE, CLIP }
