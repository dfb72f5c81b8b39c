package com.melritec.common.global.entity.re;

import java.io.Serializable;

/**
 * ReTradeToken as the server sends it; fields carry the JSON names.
 */
public class ReTradeToken implements Serializable {

}
