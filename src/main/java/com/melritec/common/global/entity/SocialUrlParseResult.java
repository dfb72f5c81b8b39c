package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A link shared into the app as the server parsed it; fields carry the JSON names.
 */
public class SocialUrlParseResult implements Serializable {
    public String url;
}
