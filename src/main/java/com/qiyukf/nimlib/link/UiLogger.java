/*
 * Logs under module "ui" through ModuleLogger, with logPush adding the "push" tag, and shares one
 * instance through getInstance.
 */
package com.qiyukf.nimlib.link;

public final class UiLogger extends ModuleLogger {

    public final void logPush(String log) {
        super.log(log, "push");
    }

    @Override
    final String getModule() {
        return "ui";
    }

    public static UiLogger getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches Holder, and class initialization
     * guarantees that happens once even across threads.
     */
    private static final class Holder {
        private static final UiLogger INSTANCE = new UiLogger();
    }
}
