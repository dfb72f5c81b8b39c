package inputrule;

/** A number can't start with the decimal point: such a text is cleared. */
public class ArticleClickListener implements InputRule {
    @Override
    public String apply(String text, double value) {
        return text.startsWith(".") ? "" : text;
    }
}
