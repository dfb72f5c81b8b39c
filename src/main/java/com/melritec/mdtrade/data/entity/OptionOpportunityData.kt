package com.melritec.mdtrade.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.StockHold
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * An option play on a holding as the opportunity pages pass it on: the play, the underlying and its holding,
 * and the option contract the server picked or the member chose.
 */
class OptionOpportunityData() : Parcelable {
    var optionOpportunity: OptionOpportunity = OptionOpportunity.PROTECTIVE
    var counterId: String? = null
    var stockHold: StockHold? = null
    var isLongPosition: Boolean = true
    /** "C" or "P". */
    var contractDirection: String? = null
    var optionCounterId: String? = null
    var expireDate: String? = null
    var contractMultiplier: String? = null
    var strikePrice: String? = null
    var optionLastDone: String? = null
    /** A contract is named: the one the server picked, or one the member chose. */
    var isSelectOption: Boolean = false
        get() = field || optionCounterId != null

    /** "long" or "short", as the server and the example page name the holding's side. */
    val positionStr: String
        get() = if (isLongPosition) "long" else "short"

    /** The shares the play covers. */
    val stockHoldCalQty: String
        get() = (optionOpportunity.getQuantity(stockHold)?.toBigDecimalOrNull() ?: BigDecimal.ZERO).abs().stripTrailingZeros().toPlainString()

    /** How many contracts cover those shares (whole contracts only). */
    val optionQty: String
        get() = BigDecimal(stockHoldCalQty).divide(multiplier(), 0, RoundingMode.DOWN).toPlainString()

    /** The contract by its expiry and strike, e.g. "2027-01-15 400.00". */
    val optionShowCode: String
        get() = "${expireDate ?: "--"} ${strikePrice ?: "--"}"

    /** The whole contract, e.g. "700 2027-01-15 400.00 Call". */
    val optionShowCode2: String
        get() = "${stockHold?.showCode ?: ""} $optionShowCode ${CommonConst.OPTION_CONTRACT_DIRECTION.text(contractDirection)}".trim()

    fun multiplier(): BigDecimal =
        contractMultiplier?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: BigDecimal(DEFAULT_MULTIPLIER)

    private constructor(parcel: Parcel) : this() {
        optionOpportunity = OptionOpportunity.values()[parcel.readInt()]
        counterId = parcel.readString()
        stockHold = parcel.readSerializable() as StockHold?
        isLongPosition = parcel.readInt() == 1
        contractDirection = parcel.readString()
        optionCounterId = parcel.readString()
        expireDate = parcel.readString()
        contractMultiplier = parcel.readString()
        strikePrice = parcel.readString()
        optionLastDone = parcel.readString()
        isSelectOption = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(optionOpportunity.ordinal)
        dest.writeString(counterId)
        dest.writeSerializable(stockHold)
        dest.writeInt(if (isLongPosition) 1 else 0)
        dest.writeString(contractDirection)
        dest.writeString(optionCounterId)
        dest.writeString(expireDate)
        dest.writeString(contractMultiplier)
        dest.writeString(strikePrice)
        dest.writeString(optionLastDone)
        dest.writeInt(if (isSelectOption) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        /** Shares a contract stands for when the server names no multiplier. */
        const val DEFAULT_MULTIPLIER = 100

        @JvmField
        val CREATOR = object : Parcelable.Creator<OptionOpportunityData> {
            override fun createFromParcel(parcel: Parcel) = OptionOpportunityData(parcel)
            override fun newArray(size: Int) = arrayOfNulls<OptionOpportunityData>(size)
        }
    }
}
