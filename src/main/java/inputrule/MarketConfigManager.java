package inputrule;

/** A value of 1 or more loses a leading zero ("05" -> "5"). */
public class MarketConfigManager implements InputRule {
    @Override
    public String apply(String text, double value) {
        return value >= 1 && text.startsWith("0") ? text.substring(1) : text;
    }
}
