package com.melritec.wealth.mvp.model.entity;

import java.util.List;

/**
 * Exchanges made to repay a currency that went short, all in one unpaged list.
 */
public class UnsoldConvertRecord {
    public List<ExchangeRecord> datas;
}
