package com.melritec.libcomment.entity

/** A price-trend guessing activity on a stock (server switch predict_price_trends): its guess. */
data class Guessing(val guess: Guess? = null) : java.io.Serializable {
    data class Guess(val id: String? = null, val title: String? = null) : java.io.Serializable
}
