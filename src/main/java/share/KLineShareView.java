package share;

import android.view.PixelCopy;

/**
 * A chart drawn for a share card: it loads a counter's K-line or time-share at the card's size,
 * then is copied (PixelCopy) into an image that stands over it while the card is captured.
 */
public interface KLineShareView {
    /** Loads klineType (0 day bars, 50 week bars, 1001 today's time-share, 1002 five days') of counterId, drawn at chartWidth x chartHeight px. */
    void getKLineShare(int klineType, String counterId, int chartWidth, int chartHeight);

    /** Draws the type last loaded again, for counterId at the new size, from the data it keeps. */
    void refreshKLineShare(String counterId, int chartWidth, int chartHeight);

    /** Copies the chart into an image over it; the listener gets the PixelCopy result. */
    void readyForShare(PixelCopy.OnPixelCopyFinishedListener copyFinishedListener);

    /** Takes the copied image away again. */
    void removeTempSharKLineImage();
}
