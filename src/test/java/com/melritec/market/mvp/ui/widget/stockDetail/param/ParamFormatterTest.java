/*
 * Tests ParamFormatter's P/E and amount strings through its INSTANCE, under Robolectric so
 * formatAmount gets an application Context.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parameter grid's P/E (the price over the earnings per share) and its amounts (shares times the price). */
@RunWith(RobolectricTestRunner.class)
public class ParamFormatterTest {

    @Test
    public void aPriceEarningsRatioIsALossForNegativeEarningsAndMissingWithoutThem() {
        // 189.50 / 6.08 = 31.167..., which is shown to two places as 31.17.
        assertEquals("31.17", ParamFormatter.INSTANCE.formatChange("6.08", "189.50"));
        // Negative earnings give "Loss" rather than a negative ratio.
        assertEquals("Loss", ParamFormatter.INSTANCE.formatChange("-1.20", "189.50"));
        assertEquals("--", ParamFormatter.INSTANCE.formatChange("", "189.50"));
        // A zero price also gives "--", like empty earnings.
        assertEquals("--", ParamFormatter.INSTANCE.formatChange("6.08", "0"));
    }

    @Test
    public void anAmountOfNoSharesOrNoPriceIsMissing() {
        // Null shares give "--", and so does a price of "0" on the next line.
        assertEquals("--", ParamFormatter.INSTANCE.formatAmount(null, RuntimeEnvironment.getApplication(), "189.50"));
        assertEquals("--", ParamFormatter.INSTANCE.formatAmount("1000", RuntimeEnvironment.getApplication(), "0"));
    }
}
