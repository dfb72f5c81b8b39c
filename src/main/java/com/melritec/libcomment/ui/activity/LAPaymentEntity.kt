package com.melritec.libcomment.ui.activity

/** A long post's licence (reprint terms, 0 none) and payment settings, sent with the post and its drafts. */
class LAPaymentEntity private constructor() {
    private var license: Int = 0
    private var paymentParams: String? = null

    fun getLicense(): Int = license

    fun getPaymentParams(): String? = paymentParams

    fun updateLicense(license: Int) {
        this.license = license
    }

    fun updatePayment(payment: String) {
        paymentParams = payment
    }

    fun setup(license: Int, payment: String) {
        updateLicense(license)
        updatePayment(payment)
    }

    companion object {
        @JvmStatic
        fun create() = LAPaymentEntity()
    }
}
