package com.melritec.core.uitls

/** The key an image (e.g. its base64 text) is cached under: the MD5 of the text. */
fun String.imageKey(): String = DecimalUtils.hash(this)
