package player;

/** The live player's size: in the page (Small) or over the whole screen (Full). */
public enum ScreenMode {
    Small, Full
}
