package com.melritec.libsocial.core.model;

/**
 * What is shared: the content a share panel hands to a platform.
 */
public class ShareObj {
}
