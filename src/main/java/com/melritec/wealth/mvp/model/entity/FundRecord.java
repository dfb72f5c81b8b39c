package com.melritec.wealth.mvp.model.entity;

import java.io.Serializable;

/**
 * One entry of the account's fund records (deposits, withdrawals, fees, exchanges...).
 * redirect_page_v2 is the link of its detail page; empty means the generic detail page.
 */
public class FundRecord implements Serializable {
    public String id;
    public String title;
    public String amount;
    public String currency;
    public String redirect_page_v2;
}
