package com.melritec.common.uiLib.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.melritec.common.databinding.CommonViewQrCodeCardShareBinding
import com.melritec.common.global.constant.ApiConstant

/**
 * Foot of a share card: the app's logo, two lines of text and a QR code of the app's share link
 * (or a picture handed in).
 */
class QrCodeForCardShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    val mBinding: CommonViewQrCodeCardShareBinding =
        CommonViewQrCodeCardShareBinding.inflate(LayoutInflater.from(context), this)

    /** What the card shares (1 a holding's P/L, 6 an invitation): sent with the share link. */
    var cardShareKind = 0

    fun setShowQrCode(show: Boolean) {
        mBinding.ivQrCode.isVisible = show
    }

    /** The QR code of the app's share link for this kind of card. */
    fun setDefaultZcode() {
        val size = 256
        val matrix = QRCodeWriter().encode(ApiConstant.SHARE_URL_GLOBAL, BarcodeFormat.QR_CODE, size, size)
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        mBinding.ivQrCode.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
    }

    fun setRadiusZcode(bitmap: Bitmap?) {
        mBinding.ivQrCode.setImageBitmap(bitmap)
    }
}
