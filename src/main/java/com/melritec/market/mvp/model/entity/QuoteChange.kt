package com.melritec.market.mvp.model.entity

import java.io.Serializable

/**
 * One unusual move of a security (list page of GET unusual moves, or a QuoteChangeDetail push).
 * emotion 1 is a rise; alert_time is in seconds; insertTop marks a row that came by push.
 */
data class QuoteChange(
    var counter_id: String? = null,
    var name: String? = null,
    var alert_type: Int? = null,
    var alert_name: String? = null,
    var alert_time: Long? = null,
    var emotion: Int? = null,
    var id: String = "",
    var market: String? = null,
    var change_values: Array<String>? = null,
    var insertTop: Boolean = false,
) : Serializable
