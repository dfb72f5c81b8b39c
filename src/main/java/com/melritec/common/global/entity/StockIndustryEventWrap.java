package com.melritec.common.global.entity;

import java.io.Serializable;

/** The server's answer to a watchlist events report; nothing of it is read. */
public class StockIndustryEventWrap implements Serializable {
}
