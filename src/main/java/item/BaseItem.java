package item;

/**
 * A row shown as up to nine texts and a number (app.model.NamedItem fills the first three).
 */
public abstract class BaseItem {

    public abstract String firstText();

    public abstract String secondText();

    public abstract String thirdText();

    public abstract String fourthText();

    public abstract String fifthText();

    public abstract String sixthText();

    public abstract String seventhText();

    public abstract String eighthText();

    public abstract String ninthText();

    public abstract int numberValue();
}
