/*
 * Stand-in for ShadowHook (inline native hooking, not served by the registry). Native hooks can't
 * be installed on this host, so init always reports failure and LBHook leaves its hooks off.
 */
package com.bytedance.shadowhook;

public class ShadowHook {
    /** The error code init returns: hooking isn't available here. */
    private static final int ERRNO_INIT_UNAVAILABLE = 1;

    public enum Mode {
        SHARED,
        UNIQUE
    }

    public static class Config {
        private final boolean debuggable;
        private final Mode mode;

        Config(boolean debuggable, Mode mode) {
            this.debuggable = debuggable;
            this.mode = mode;
        }
    }

    public static class ConfigBuilder {
        private boolean debuggable;
        private Mode mode = Mode.SHARED;

        public ConfigBuilder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public ConfigBuilder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Config build() {
            return new Config(debuggable, mode);
        }
    }

    public static int init(Config config) {
        return ERRNO_INIT_UNAVAILABLE;
    }
}
