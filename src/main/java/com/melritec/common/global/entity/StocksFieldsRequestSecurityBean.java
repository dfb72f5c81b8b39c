package com.melritec.common.global.entity;

/** One counter of a quote fields request (QuoteDataCenter.subscribeFields). */
public class StocksFieldsRequestSecurityBean {
    public String counter_id;

    public StocksFieldsRequestSecurityBean(String counterId) {
        this.counter_id = counterId;
    }
}
