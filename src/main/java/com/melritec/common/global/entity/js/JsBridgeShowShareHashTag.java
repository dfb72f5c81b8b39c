package com.melritec.common.global.entity.js;

import java.io.Serializable;

/**
 * A page's request to share a hashtag (JS bridge message).
 */
public class JsBridgeShowShareHashTag implements Serializable {
}
