package brokermodel

/** A row of the broker list: the n-th buyer and n-th seller, each with its value as a share of its side's first. */
data class BrokerTransactionItem(
    val buy: BrokerTopDetail?,
    val sell: BrokerTopDetail?,
    val buyPercentage: Float?,
    val sellPercentage: Float?
)
