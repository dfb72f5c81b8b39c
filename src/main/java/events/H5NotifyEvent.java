package events;

import android.text.TextUtils;

/**
 * A web page's notice to the native pages: the result of an account step it finished (success and
 * the state it left enabled, e.g. the authenticator), or an action: "close" the web page (then open
 * nextUrl), "finish" the page (reload: the page reloads instead), "back", "refresh_asset",
 * "trade_unlocked". handled: a page already acted on the close.
 */
public class H5NotifyEvent {
    private final boolean success;
    private final boolean enabled;
    private final String action;
    private final String nextUrl;
    private final boolean reload;
    private final boolean handled;

    public H5NotifyEvent(boolean success, boolean enabled) {
        this(success, enabled, "", null, false, false);
    }

    public H5NotifyEvent(boolean success, boolean enabled, String action, String nextUrl, boolean reload, boolean handled) {
        this.success = success;
        this.enabled = enabled;
        this.action = action == null ? "" : action;
        this.nextUrl = nextUrl;
        this.reload = reload;
        this.handled = handled;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The Mine tab reloads the authenticator state after a successful step. */
    public Boolean needRefresh() {
        return success;
    }

    public boolean isCloseWebView() {
        return "close".equals(action);
    }

    public boolean shouldClose() {
        return isCloseWebView();
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean hasNextUrl() {
        return !TextUtils.isEmpty(nextUrl);
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public boolean isFinishPage() {
        return "finish".equals(action);
    }

    public boolean isFinish() {
        return isFinishPage();
    }

    public boolean isReload() {
        return reload;
    }

    public boolean isNavigateBack() {
        return "back".equals(action);
    }

    public boolean isRefreshAsset() {
        return "refresh_asset".equals(action);
    }

    public boolean isTradeUnlocked() {
        return "trade_unlocked".equals(action);
    }
}
