package chartcore;

/** Stand-in for a minute of the pre/after-hours chart of the canvas chart engine com.ll.chart (not served by any registry). */
public class KlineCandle {
}
