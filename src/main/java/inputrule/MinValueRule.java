package inputrule;

import java.math.BigDecimal;
import java.util.function.Supplier;

/** A value typed under the minimum is replaced by the minimum. */
public class MinValueRule implements InputRule {
    private final Supplier<Double> min;

    public MinValueRule(Supplier<Double> min) {
        this.min = min;
    }

    @Override
    public String apply(String text, double value) {
        double limit = min.get();
        return !text.isEmpty() && value < limit ? BigDecimal.valueOf(limit).stripTrailingZeros().toPlainString() : text;
    }
}
