package com.qiyukf.nimlib.link;

import com.qiyukf.nimlib.log.Logger2;

/**
 * Logs under a module name and a tag.
 */
abstract class ModuleLogger {

    abstract String getModule();

    void log(String log, String tag) {
        Logger2.d(getModule() + "-" + tag, log);
    }
}
