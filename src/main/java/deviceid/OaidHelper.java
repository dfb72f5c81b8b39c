/*
 * Static entry points for device identifiers. It exposes an OaidClient obtained through
 * oaidProvider, whose create builds the client from a Context. It also reads the CDID from
 * CdidProvider and parses an id from a JSON object. getOaid asks the client to load and may wait
 * briefly on its lock before returning the client's apiMap. Callback registration goes straight to
 * OaidClient, and isOaidSupported consults SdkCheck before touching the client.
 */
package deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import oaid.client.impl.OaidClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import sdk.SdkCheck;
import prefs.PrefsWriter;
import callback.IdCallback;

import org.json.JSONObject;

public final class OaidHelper {
    public static final String TAG = OaidHelper.class.getSimpleName() + "#";
    public static SingletonHolder<OaidClient> oaidProvider = new SingletonHolder<OaidClient>() {
        @Override
        public OaidClient create(Object... args) {
            return new OaidClient((Context) args[0]);
        }
    };

    @WorkerThread
    public static String readCdid(SharedPreferences sharedPreferences) {
        SystemClock.elapsedRealtime();
        String cdid = CdidProvider.cdid.getInstance(sharedPreferences);
        SystemClock.elapsedRealtime();
        return cdid;
    }

    @AnyThread
    @Nullable
    public static String parseOaidFromJson(@Nullable JSONObject json) {
        // Null JSON or a missing id key gives null, through optString's fallback argument.
        if (json != null) {
            return json.optString("id", null);
        }
        return null;
    }

    /**
     * Returns null when the client reports no support. Otherwise it triggers load and, if apiMap
     * is still null, waits up to 100 ms on the client's lock. It then returns apiMap as it stands,
     * which can still be null.
     */
    @Nullable
    @WorkerThread
    public static Map getOaid(@NonNull Context context) {
        Map<String, String> map;
        SystemClock.elapsedRealtime();
        OaidClient oi = oaidProvider.getInstance(context);
        if (!oi.supported) {
            map = null;
        } else {
            oi.load();
            if (oi.apiMap == null) {
                SystemClock.elapsedRealtime();
                // Wait briefly for a pending fetch to release the lock
                boolean locked = false;
                try {
                    // tryLock returns false if the lock is still held after 100 ms. An interrupt
                    // is printed, locked stays false, and the method carries on.
                    locked = oi.lock.tryLock(100L, TimeUnit.MILLISECONDS);
                    SystemClock.elapsedRealtime();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The lock is taken only to wait, so it is released at once, and only when it was
                // actually acquired.
                if (locked) {
                    oi.lock.unlock();
                }
            }
            PrefsWriter.newBuilder("Oaid#getOaid return apiMap=").append(oi.apiMap);
            map = oi.apiMap;
        }
        SystemClock.elapsedRealtime();
        return map;
    }

    public static void addCallback(IdCallback idCallback) {
        OaidClient.registerCallback(idCallback);
    }

    @AnyThread
    public static void removeCallback(@Nullable IdCallback idCallback) {
        OaidClient.unregisterCallback(idCallback);
    }

    @WorkerThread
    public static boolean isOaidSupported(Context context) {
        // When SdkCheck is disabled, this returns false without fetching the client from
        // oaidProvider.
        return SdkCheck.isEnabled() ? oaidProvider.getInstance(context).supported : false;
    }
}
