package inputrule;

/** One rule an input's text is put through as it is typed: returns the text mended, or as it was. */
public interface InputRule {
    String apply(String text, double value);
}
