package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * The fund's detail as the fund order page receives it; the page reads none of it yet.
 */
public class FundDetail implements Serializable {
}
