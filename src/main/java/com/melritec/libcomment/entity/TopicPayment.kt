package com.melritec.libcomment.entity

/** A post's payment setting ("free", "unpaid" before the reader paid, "paid" after). */
data class TopicPayment(val payment: String?) {
    fun isPayType() = !payment.isNullOrEmpty() && payment != "free"

    fun isPaid() = payment == "paid"
}
