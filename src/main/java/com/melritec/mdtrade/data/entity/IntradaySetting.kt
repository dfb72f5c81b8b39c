package com.melritec.mdtrade.data.entity

/**
 * The quick trade panel's settings: mode_default 1 opens it in quick mode, anything else in
 * standard mode.
 */
class IntradaySetting {
    var mode_default = 0
}
