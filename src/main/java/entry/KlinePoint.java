package entry;

/** A point of a K-line or minute line, as the time-line providers hand them to the charts. */
public class KlinePoint {
}
