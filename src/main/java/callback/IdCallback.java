package callback;

import java.util.Map;

/**
 * Told when the OAID client has loaded the device's advertising ids (the same map that
 * OaidHelper.getOaid returns, e.g. "id" -> the OAID).
 */
public interface IdCallback {
    void onIdLoaded(Map<String, String> ids);
}
