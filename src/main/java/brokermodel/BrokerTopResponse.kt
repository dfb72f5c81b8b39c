package brokermodel

import com.google.gson.annotations.SerializedName

/** The brokers that bought and sold a stock most over a period (GET /v1/quote/broker/top), largest first. */
data class BrokerTopResponse(
    @SerializedName("buy_list") val buyList: List<BrokerTopDetail> = emptyList(),
    @SerializedName("sell_list") val sellList: List<BrokerTopDetail> = emptyList(),
    /** The last trading day the figures cover (yyyyMMdd). */
    @SerializedName("deadline_date") val deadlineDate: String? = null
)

/** One broker's side: its net traded value in the period (chg; a sell side is negative). */
data class BrokerTopDetail(
    @SerializedName("broker_id") val brokerId: String? = null,
    @SerializedName("broker_name") val brokerName: String? = null,
    val chg: String? = null
)
