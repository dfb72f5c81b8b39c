package inputrule;

/** A zero value loses a redundant leading zero ("00" -> "0"); "0" and "0.5" stay. */
public class StockTextUtils implements InputRule {
    @Override
    public String apply(String text, double value) {
        return value == 0 && text.startsWith("0") && text.length() > 1 && !text.contains(".") ? text.substring(1) : text;
    }
}
