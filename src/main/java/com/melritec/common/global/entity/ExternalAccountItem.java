package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * ExternalAccountItem as the server sends it; fields carry the JSON names.
 */
public class ExternalAccountItem implements Serializable {
    public CapitalAccountItem.Org org;
}
