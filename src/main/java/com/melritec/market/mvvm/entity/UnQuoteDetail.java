package com.melritec.market.mvvm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A company without quotes (not listed yet, or delisted): what its detail page shows instead of
 * quotes.
 */
public class UnQuoteDetail implements Serializable {
    public String name;
    public String desc;
    public String icon;
    /** The web page that explains the unlisted state. */
    public String rule_url;
    public String profile;
    public String notice;
    public List<QuoteTag> tags;
    /** The company's products, one name each. */
    public List<String> products;
}
