package com.melritec.market.mvp.model.entity;

/**
 * One trade of a stock's day (a row of the trades list): its time (seconds), price, shares, which side began it
 * (direction 1 buy, 2 sell, 0 neither) and the session it was done in (0 regular, 1 pre-market, 2 after-hours).
 */
public class Trade {
    public long timestamp;
    public String price;
    public long volume;
    public int direction;
    public int trade_session;
    /** The live room's list has flashed the row once (not from JSON). */
    public transient boolean isOutShowAnimate;

    /** The shares traded (the live room's name for volume). */
    public long getAmount() {
        return volume;
    }
}
