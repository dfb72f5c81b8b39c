/*
 * An immutable set of three flags. Its setters leave the instance unchanged: each copies the flags
 * into a new Builder and sets one. For example, DEFAULT.setShowCash(true).build() gives a new
 * option with only showCash true.
 */
package com.melritec.common.uiLib.dialog;

/**
 * What the account picker shows: every account or only those that can trade, and whether cash and
 * holdings appear. DEFAULT shows neither; its setters start a copy.
 */
public final class AccountShowOption {

    public static final AccountShowOption DEFAULT = new AccountShowOption(false, false, false);

    public final boolean showAll;
    public final boolean showCash;
    public final boolean showHold;

    private AccountShowOption(boolean showAll, boolean showCash, boolean showHold) {
        this.showAll = showAll;
        this.showCash = showCash;
        this.showHold = showHold;
    }

    /**
     * The copy carries this instance's flags, so a chain started from any option keeps the flags
     * it does not set.
     */
    private Builder copy() {
        Builder b = new Builder();
        b.showAll = showAll;
        b.showCash = showCash;
        b.showHold = showHold;
        return b;
    }

    public Builder setShowAll(boolean showAll) {
        return copy().setShowAll(showAll);
    }

    public Builder setShowCash(boolean showCash) {
        return copy().setShowCash(showCash);
    }

    public Builder setShowHold(boolean showHold) {
        return copy().setShowHold(showHold);
    }

    /** Builds an option from DEFAULT's values. */
    public static final class Builder {
        /**
         * The flags start false, as DEFAULT's do, so a fresh Builder starts from DEFAULT's values.
         */
        private boolean showAll;
        private boolean showCash;
        private boolean showHold;

        public Builder setShowAll(boolean showAll) {
            this.showAll = showAll;
            return this;
        }

        public Builder setShowCash(boolean showCash) {
            this.showCash = showCash;
            return this;
        }

        public Builder setShowHold(boolean showHold) {
            this.showHold = showHold;
            return this;
        }

        public AccountShowOption build() {
            return new AccountShowOption(showAll, showCash, showHold);
        }
    }
}
