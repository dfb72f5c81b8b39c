package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A country/area row of the area picker (SelectCountryActivity): its code, name, alias, dial code
 * and index letter(s); handed on in the picker's result and in AreaCodeSelectedEvent.
 */
public class AreaCode implements Serializable {
    public String code;
    public String countryName;
    public String alias;
    public String dial_code;
    public String index;
    public String indexTag;
    public boolean top;

    public String getCode() {
        return code;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getAlias() {
        return alias;
    }

    public String getDial_code() {
        return dial_code;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** A field-for-field copy (the picker's hot rows are copies with another index). */
    public AreaCode copy() {
        AreaCode copy = new AreaCode();
        copy.code = code;
        copy.countryName = countryName;
        copy.alias = alias;
        copy.dial_code = dial_code;
        copy.index = index;
        copy.indexTag = indexTag;
        copy.top = top;
        return copy;
    }
}
