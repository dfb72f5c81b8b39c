package com.melritec.search.export.entity

import com.melritec.common.global.entity.Stock

/**
 * One page of search results.
 */
class SearchStock {
    var product_list: Array<Stock>? = null
}
