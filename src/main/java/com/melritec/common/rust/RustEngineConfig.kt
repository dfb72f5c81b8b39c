package com.melritec.common.rust

import com.melritec.common.manager.ConfigManager2
import com.melritec.core.rust.RustApi

/**
 * The quote/trade engine's state as TrackHelper reports it: whether it is loaded and what the
 * server's switches let it do.
 */
object RustEngineConfig {

    /** The engine is loaded (RustApi has an instance). */
    @JvmStatic
    fun isEngineReady(): Boolean = RustApi.instance() != null

    /** The server lets requests go through the engine (switch "rust_switch"). */
    @JvmStatic
    fun isRustSwitchOn(): Boolean = ConfigManager2.getInstance().isSwitchOn("rust_switch")

    /** The engine's pages follow the dark theme (switch "rust_support_dark"). */
    @JvmStatic
    fun isRustSupportDark(): Boolean = ConfigManager2.getInstance().isSwitchOn("rust_support_dark")
}
