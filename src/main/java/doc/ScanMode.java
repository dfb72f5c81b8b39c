package doc;

/**
 * How the document scan frames the document: inside a drawn frame, or anywhere on the screen.
 */
public enum ScanMode {
    SCAN_WITH_FRAME(0),
    SCAN_NO_FRAME(1);

    private final int captureModeNum;

    ScanMode(int captureModeNum) {
        this.captureModeNum = captureModeNum;
    }

    public int getCaptureModeNum() {
        return captureModeNum;
    }
}
