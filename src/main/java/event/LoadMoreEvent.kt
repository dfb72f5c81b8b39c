package event

/** The market feed wants the next page of the list of [direction] ("cn_hk" southbound, "hk_cn" northbound). */
class LoadMoreEvent(val direction: String)
