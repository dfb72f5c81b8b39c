package com.melritec.libnews.entity;

import com.melritec.common.global.entity.BaseStock;

/**
 * A stock an article names, as its detail page lists it under the article (counter id, name,
 * market, code; NewsDetailRelativeStockItemView).
 */
public class RelatedStock extends BaseStock {
}
