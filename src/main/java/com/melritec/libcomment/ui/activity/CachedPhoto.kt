package com.melritec.libcomment.ui.activity

import com.melritec.common.global.entity.CommonPhoto

/** A picture a web page sent to the financial-data picker, saved once under its [key] (the image's imageKey). */
data class CachedPhoto(val key: String, val photo: CommonPhoto)
