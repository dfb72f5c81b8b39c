package com.melritec.market.mvp.model.entity

/**
 * How many stocks of a market moved by how much today (the rise/fall distribution): four bands
 * each way (0-3%, 3-5%, 5-7%, over 7%) and the flat ones; timestamp in seconds.
 */
class IndexStaticsInfo {
    var rise_less_than_three: Int = 0
    var rise_three_to_five: Int = 0
    var rise_five_to_seven: Int = 0
    var rise_more_than_seven: Int = 0
    var flatline: Int = 0
    var fall_less_than_three: Int = 0
    var fall_three_to_five: Int = 0
    var fall_five_to_seven: Int = 0
    var fall_more_than_seven: Int = 0
    var timestamp: Long = 0
}
