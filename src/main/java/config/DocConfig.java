package config;

/**
 * Document scan configuration, parsed from the scan request's cfg JSON.
 */
public class DocConfig extends BaseConfig {
    /** Document type code, e.g. "00000001003" for a passport. */
    public String docType;
    public int docWidth;
    public int docHeight;
    /** A ScanMode's capture mode number. */
    public int captureMode;
    public String country;
    public String template;
}
