/*
 * Immutable BaseItem that carries three strings from its constructor and serves them as the first,
 * second and third texts; first and second also have plain getters.
 */
package app.model;

import item.BaseItem;

public class NamedItem extends BaseItem {
    private final String first;
    private final String second;
    private final String third;

    public NamedItem(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String firstText() {
        return first;
    }

    @Override
    public String secondText() {
        return second;
    }

    @Override
    public String thirdText() {
        return third;
    }

    /**
     * From the fourth text on, every slot yields null, and numberValue yields 0, so only the first
     * three text slots carry data.
     */
    @Override
    public String fourthText() {
        return null;
    }

    @Override
    public int numberValue() {
        return 0;
    }

    @Override
    public String fifthText() {
        return null;
    }

    @Override
    public String sixthText() {
        return null;
    }

    @Override
    public String seventhText() {
        return null;
    }

    @Override
    public String eighthText() {
        return null;
    }

    @Override
    public String ninthText() {
        return null;
    }
}
