/*
 * Loads the lbhook native library when the class is first initialised and wraps four native
 * methods that install or remove two hooks. initHooks must run first: it starts ByteHook and
 * ShadowHook, and each flag turns true only when that library's init returns 0. Until then the
 * hook and unhook methods do nothing. All methods are synchronized on the class, so setup and
 * hooking never overlap.
 */
package global.melritec.android.hook;

import android.os.Build;

import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.shadowhook.ShadowHook;

public class LBHook {
    static {
        System.loadLibrary("lbhook");
    }

    /**
     * True only after ByteHook.init returns 0; gates the audio hook and unhook calls.
     */
    private static boolean huaweiHooked = false;
    /**
     * True only after ShadowHook.init returns 0; gates the thread-suspend hook pair.
     */
    private static boolean threadSuspendHooked = false;

    /**
     * Each call retries only the library whose init has not yet succeeded. A thrown exception is
     * printed and leaves the flag false, so a later call tries again.
     */
    public synchronized static void initHooks(boolean debug) {
        boolean flag = false;
        if (!huaweiHooked) {
            ByteHook.Config configBuilder = new ByteHook.ConfigBuilder()
                    .setDebug(debug)
                    .build();
            try {
                flag = 0 == ByteHook.init(configBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (flag) {
                huaweiHooked = true;
            }
        }
        if (!threadSuspendHooked) {
            ShadowHook.Config configBuilder = new ShadowHook.ConfigBuilder()
                    .setDebuggable(debug)
                    .setMode(ShadowHook.Mode.SHARED)
                    .build();
            int res = -1;
            try {
                res = ShadowHook.init(configBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (res == 0) {
                threadSuspendHooked = true;
            }
        }
    }

    public synchronized static void hookHuaweiAudio() {
        if (huaweiHooked) {
            _hookHuaweiAudioClientCrash();
        }
    }

    public synchronized static void hookThreadSuspendWarning() {
        if (threadSuspendHooked) {
            // The hook is installed only when the running API level equals S (31). On any other
            // version it is skipped, even after a successful init.
            if (Build.VERSION_CODES.S == Build.VERSION.SDK_INT) {
                _hookThreadSuspendByPeerWarningCrash();
            }
        }
    }

    public synchronized static void unhookHuaweiAudio() {
        if (huaweiHooked) {
            _unHookHuaweiAudioClientCrash();
        }
    }

    /**
     * Only the init flag is checked here, with no API level check.
     */
    public synchronized static void unhookThreadSuspendWarning() {
        if (threadSuspendHooked) {
            _unHookThreadSuspendByPeerWarningCrash();
        }
    }

    private static native void _hookHuaweiAudioClientCrash();

    private static native void _unHookHuaweiAudioClientCrash();

    private static native void _hookThreadSuspendByPeerWarningCrash();

    private static native void _unHookThreadSuspendByPeerWarningCrash();
}
