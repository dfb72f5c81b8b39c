package event

import com.melritec.market.mvp.model.entity.StockSubject

/** EventBus event: the global overview's Japan list came (GlobalPurchaseUGGView). */
class NumberUtils2(val stockSubject: StockSubject)
