package com.melritec.android.mdcomment.export.entity

import java.io.Serializable

/** A guess (stock price quiz) result to share. */
class GuessShareInfo : Serializable
