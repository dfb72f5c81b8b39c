package com.melritec.wealth.mvp.model.entity

import com.melritec.common.global.entity.WUTHold

/**
 * The fund distribution cards: unit trusts, bonds, wealth management products and other funds,
 * each a summary and its holdings.
 */
class FundDistributionBean {
    var ut: Group? = null
    var bond: Group? = null
    var wm: Group? = null
    var other: Group? = null

    class Group(var dataItem: UTDataItem?, var holdList: MutableList<WUTHold>?)
}
