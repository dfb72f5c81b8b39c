package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * StockListCollect as the server sends it; fields carry the JSON names.
 */
public class StockListCollect implements Serializable {

}
