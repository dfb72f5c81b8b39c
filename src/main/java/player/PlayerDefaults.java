package player;

/** The live player's defaults. */
public final class PlayerDefaults {
    private PlayerDefaults() {
    }

    public static final class Config {
        /** The buffer (ms) a stream fills before it starts, when the live names none. */
        public static int defaultStartBuffer = 500;
    }
}
