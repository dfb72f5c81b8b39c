/*
 * Trims digits after the point to a count read from the supplier on every call.
 */
package inputrule;

import java.util.function.Supplier;

/** Cuts the decimals typed beyond the count allowed now. */
public class DecimalCountRule implements InputRule {
    private final Supplier<Integer> decimals;

    public DecimalCountRule(Supplier<Integer> decimals) {
        this.decimals = decimals;
    }

    @Override
    public String apply(String text, double value) {
        int dot = text.indexOf('.');
        int count = decimals.get();
        if (dot < 0 || text.length() - dot - 1 <= count) {
            return text;
        }
        // With 2 allowed, "1.2345" becomes "1.23"; with 0 the point goes too, so "1.5" becomes
        // "1".
        return text.substring(0, count > 0 ? dot + 1 + count : dot);
    }
}
