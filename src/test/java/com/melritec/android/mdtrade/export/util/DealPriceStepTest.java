package com.melritec.android.mdtrade.export.util;

import static org.junit.Assert.assertEquals;

import com.melritec.android.mdtrade.export.entity.BidSize;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The order page's price +/- steps follow the counter's price tiers, across a tier's edge too; the middle price keeps to the tick. */
public class DealPriceStepTest {

    private static BidSize tier(String from, String to, String size) {
        BidSize tier = new BidSize();
        tier.from = from;
        tier.to = to;
        tier.size = size;
        return tier;
    }

    @Test
    public void stepsFollowTheTierThePriceIsIn() {
        List<BidSize> tiers = Arrays.asList(tier("0", "1", "0.001"), tier("1", "10", "0.01"));
        assertEquals(1.0, DealCalcHelper.addPriceStep(0.999, "ST/HK/700", tiers, false, true), 1e-9);
        assertEquals(0.999, DealCalcHelper.subtractPriceStep(1.0, "ST/HK/700", tiers, false, true), 1e-9);
        assertEquals(3, DealCalcHelper.getPriceDecimalCount("ST/HK/700", 0.5, tiers));
        assertEquals(2, DealCalcHelper.getPriceDecimalCount("ST/HK/700", 5, tiers));
        // Aligned to the grid first, and never below zero.
        assertEquals(5.02, DealCalcHelper.addPriceStep(5.013, "ST/HK/700", tiers, true, true), 1e-9);
        assertEquals(0.0, DealCalcHelper.subtractPriceStep(0.0, "ST/HK/700", tiers, false, true), 1e-9);
    }

    @Test
    public void theMiddlePriceLiesOnTheTickGrid() {
        assertEquals("10.02", DealCalcHelper.calcMiddlePrice("10.01", "10.04", "0.01"));
        assertEquals("10.5", DealCalcHelper.calcMiddlePrice("10.0", "11", "0.5"));
        // No middle without both sides.
        assertEquals(null, DealCalcHelper.calcMiddlePrice("10.01", null, "0.01"));
        assertEquals(null, DealCalcHelper.calcMiddlePrice("0", "10.04", "0.01"));
    }
}
