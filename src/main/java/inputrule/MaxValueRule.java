package inputrule;

import java.math.BigDecimal;
import java.util.function.Supplier;

/** A value over the maximum is replaced by the maximum. */
public class MaxValueRule implements InputRule {
    private final Supplier<Double> max;

    public MaxValueRule(Supplier<Double> max) {
        this.max = max;
    }

    @Override
    public String apply(String text, double value) {
        double limit = max.get();
        return value > limit ? BigDecimal.valueOf(limit).stripTrailingZeros().toPlainString() : text;
    }
}
