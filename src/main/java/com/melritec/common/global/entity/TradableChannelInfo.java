package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * TradableChannelInfo as the server sends it; fields carry the JSON names.
 */
public class TradableChannelInfo implements Serializable {
    public boolean _va_restrict_region;

    public boolean is_va_restrict_region() {
        return _va_restrict_region;
    }

    public void set_va_restrict_region(boolean _va_restrict_region) {
        this._va_restrict_region = _va_restrict_region;
    }
}
