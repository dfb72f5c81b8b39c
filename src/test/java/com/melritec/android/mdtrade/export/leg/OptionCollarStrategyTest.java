package com.melritec.android.mdtrade.export.leg;

import static org.junit.Assert.assertEquals;

import com.melritec.android.mdtrade.export.entity.OptionLeg;
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg;

import org.junit.Test;

import java.util.Arrays;

/** A collar holds the stock with a bought put and a sold call; selling it turns every leg over. */
public class OptionCollarStrategyTest {

    private static int[] actions(Integer orderAction) {
        OptionStrategyLeg strategy = new OptionStrategyLeg();
        strategy.option_legs = Arrays.asList(new OptionLeg(), new OptionLeg(), new OptionLeg());
        new OptionCollarStrategy().updateLegActions(strategy, orderAction);
        return new int[] {strategy.option_legs.get(0).action, strategy.option_legs.get(1).action,
                strategy.option_legs.get(2).action};
    }

    @Test
    public void callGoesAgainstTheStockAndPutWithIt() {
        // Legs are stock, call, put; 1 buys and 2 sells.
        assertEquals(Arrays.toString(new int[] {1, 2, 1}), Arrays.toString(actions(1)));
        assertEquals(Arrays.toString(new int[] {2, 1, 2}), Arrays.toString(actions(2)));
    }
}
