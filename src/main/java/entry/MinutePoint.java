package entry;

/** A minute of the intraday line; the providers name its display time. */
public class MinutePoint {
}
