package share;

import java.io.Serializable;

/**
 * What a share panel shares: the link and its title, the item it is about (type and id, a stock's
 * counter id), the picture, and what may not be shared to.
 */
public class ShareData implements Serializable {
    public String shareTitle;
    public String shareType;
    public String shareId;
    public String targetUrl;
    public String shareUrlData;
    public String drawableResUrl;
    public String counterId;
    public String banTargetType;
    public String banTargetId;
    /** The link as prepared for sharing (ShareUtils.prepareFinalUrl); the target link until then. */
    public String finalUrl;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getFinalUrl() {
        return finalUrl != null ? finalUrl : targetUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }
}
