package com.melritec.android.mdcomment.export.entity

import java.io.Serializable

/** A news article to share. */
class NewsShareEntity : Serializable
