/*
 * Abstract environment on top of BaseEnv whose app key and app secret are both read from string
 * resources through the context held by AppContextHolder.
 */
package com.melritec.common.env

import com.melritec.common.R
import appcontext.AppContextHolder

abstract class TestAppEnv(
    flag: EnvFlag,
    cnEnv: EnvConfig,
    globalEnv: EnvConfig
) :
    BaseEnv(flag, cnEnv, globalEnv) {

    override fun getAppKey(): String {
        return AppContextHolder.getAppContext().getString(R.string.test_app_key)
    }

    override fun getAppSecret(): String {
        return AppContextHolder.getAppContext().getString(R.string.test_app_secret)
    }

}
