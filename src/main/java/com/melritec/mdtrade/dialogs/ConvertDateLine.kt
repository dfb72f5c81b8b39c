package com.melritec.mdtrade.dialogs

import com.melritec.common.global.entity.OptionChainDataListV4

/** The option expiries as the date strip lists them. */
class ConvertDateLine {

    /** One cell of the strip: an expiry. */
    class OptionDate(val expireDate: OptionChainDataListV4.ExpireDate?)
}
