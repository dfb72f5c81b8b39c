package com.qiyukf.nimlib.biz;

/**
 * A session a SessionRequest refers to.
 */
public final class Session {
}
