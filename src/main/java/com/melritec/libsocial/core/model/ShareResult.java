package com.melritec.libsocial.core.model;

/**
 * How a share ended.
 */
public class ShareResult {
}
