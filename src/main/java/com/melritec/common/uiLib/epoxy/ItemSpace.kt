package com.melritec.common.uiLib.epoxy

/** The size of an EpoxySpace row, in pixels. */
data class ItemSpace(val width: Int, val height: Int)
