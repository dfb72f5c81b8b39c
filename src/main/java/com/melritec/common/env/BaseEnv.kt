package com.melritec.common.env

/**
 * A server environment of the app: its flag and its settings in the CN and the global region; a subclass gives the
 * app key and secret (TestAppEnv: the test environment's).
 */
abstract class BaseEnv(flag: EnvFlag, cnEnv: EnvConfig, globalEnv: EnvConfig) {
    abstract fun getAppKey(): String

    abstract fun getAppSecret(): String
}

/** Which environment a BaseEnv is. */
class EnvFlag

/** An environment's settings in one region. */
class EnvConfig
