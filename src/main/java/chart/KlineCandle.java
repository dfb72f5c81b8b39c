package chart;

/** A K-line candle point (value: the close). */
public class KlineCandle extends KlinePoint {
    public KlineCandle(String timestamp, double close) {
        super(timestamp, close);
    }
}
