package com.melritec.core.uitls.json

import com.melritec.common.manager.ConfigManager2

/**
 * Which JSON reader answers are parsed with first: the server's "use_fastjson2" switch.
 */
object JsonConfig {
    fun useFastjson2(): Boolean = ConfigManager2.getInstance().isSwitchOn("use_fastjson2")
}
