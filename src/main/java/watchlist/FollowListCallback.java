package watchlist;

import java.util.List;

/**
 * Told when the followed list changes; ids are the counter ids (or group ids) that changed.
 */
public interface FollowListCallback {
    void onFollowListChanged(boolean fromCache, FollowListType type, List<String> ids);

    /**
     * True when the callback only wants the cached list and no refresh from the server.
     */
    default boolean isCacheOnly() {
        return false;
    }
}
