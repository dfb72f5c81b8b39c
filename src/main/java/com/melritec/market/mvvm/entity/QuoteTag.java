package com.melritec.market.mvvm.entity;

import java.io.Serializable;

/** A label of an unlisted company (its industry, concept ...); a tap opens its related stocks. */
public class QuoteTag implements Serializable {
    /** The label as shown. */
    public String name;
}
