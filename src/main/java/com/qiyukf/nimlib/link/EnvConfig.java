package com.qiyukf.nimlib.link;

/**
 * The built-in environment in use.
 */
final class EnvConfig {
    static ServerEnv.LinkEnv linkEnv = ServerEnv.LinkEnv.REL;
}
