package com.melritec.libsocial.core.model;

/**
 * The outcome of authorizing with a platform.
 */
public class AuthResult {
}
