package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * TradeToken as the server sends it; fields carry the JSON names.
 */
public class TradeToken implements Serializable {
    public String trade_token;

}
