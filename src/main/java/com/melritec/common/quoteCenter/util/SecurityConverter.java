package com.melritec.common.quoteCenter.util;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.entity.WarrantDetail;

import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse;

/**
 * Copies the quote fields of a security (GetStocksFields) into the detail beans; fields the
 * security does not carry (empty) keep the detail's value.
 */
public final class SecurityConverter {

    private SecurityConverter() {
    }

    private static String pick(String value, String current) {
        return value == null || value.isEmpty() ? current : value;
    }

    public static StockDetail fillStockDetail(GetStocksFieldsResponse.Security security, StockDetail detail) {
        GetStocksFieldsResponse.Field f = security.getField();
        detail.setStock_name(pick(f.getStockName(), detail.getStock_name()));
        detail.setLast_done(pick(f.getLastDone(), detail.getLast_done()));
        detail.setPrev_close(pick(f.getPrevClose(), detail.getPrev_close()));
        detail.setMarket_price(pick(f.getMarketPrice(), detail.getMarket_price()));
        if (security.hasField()) {
            detail.setTrade_status(String.valueOf(f.getTradeStatus()));
        }
        return detail;
    }

    public static WarrantDetail fillWarrantDetail(GetStocksFieldsResponse.Security security, WarrantDetail detail) {
        GetStocksFieldsResponse.Field f = security.getField();
        detail.stock_name = pick(f.getStockName(), detail.stock_name);
        detail.last_done = pick(f.getLastDone(), detail.last_done);
        detail.prev_close = pick(f.getPrevClose(), detail.prev_close);
        if (security.hasField()) {
            detail.trade_status = String.valueOf(f.getTradeStatus());
        }
        return detail;
    }
}
