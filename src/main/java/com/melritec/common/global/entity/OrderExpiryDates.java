package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * OrderExpiryDates as the server sends it; fields carry the JSON names.
 */
public class OrderExpiryDates implements Serializable {

}
