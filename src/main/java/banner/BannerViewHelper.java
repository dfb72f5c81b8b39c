/*
 * Creates one BannerConfig and a BannerAttributeReader that writes into that same config. Calling
 * init makes XML attribute values visible through getConfig.
 */
package banner;

import android.content.Context;
import android.util.AttributeSet;

public class BannerViewHelper {
    private BannerAttributeReader attributeReader;
    private BannerConfig config;

    public BannerViewHelper() {
        config = new BannerConfig();
        // The reader gets this exact config instance, so attributes read later land in the object
        // getConfig returns.
        attributeReader = new BannerAttributeReader(config);
    }

    public BannerAttributeReader getAttributeReader() {
        if (attributeReader == null) {
            attributeReader = new BannerAttributeReader(config);
        }
        return attributeReader;
    }

    public BannerConfig getConfig() {
        if (config == null) {
            config = new BannerConfig();
        }
        return config;
    }

    public void init(Context context, AttributeSet attributeSet) {
        // Forwards to the reader. It must run before any code relies on the config holding values
        // from XML.
        attributeReader.init(context, attributeSet);
    }
}
