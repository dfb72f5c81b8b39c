package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * An ad shown in the community feed's banner as the server sends it; fields carry the JSON names.
 */
public class SocialAdPopup implements Serializable {
    public String id;
    public String type;
    public String title;
    public String icon;
    public String link;
}
