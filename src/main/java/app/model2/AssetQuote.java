package app.model2;

/**
 * One language the assistant offers: its code (e.g. "zh-cn"), its name in the current language,
 * its own name, and whether it is the one chosen.
 */
public class AssetQuote {
    private final String code;
    private final String name;
    private final String nativeName;
    private boolean checked;

    public AssetQuote(String code, String name, String nativeName, boolean checked) {
        this.code = code;
        this.name = name;
        this.nativeName = nativeName;
        this.checked = checked;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public boolean isChecked() {
        return checked;
    }
}
