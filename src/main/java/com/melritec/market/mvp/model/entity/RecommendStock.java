package com.melritec.market.mvp.model.entity;

/**
 * A stock that viewers of another also like (the stock page's recommended stocks): its counter and name; id is its
 * place in the server's list, the cursor of the next page.
 */
public class RecommendStock {
    public String id;
    public String counter_id;
    public String name;
}
