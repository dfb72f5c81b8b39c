package share;

import java.io.File;
import java.io.Serializable;

/**
 * What a share panel shares: the link and its title, the item it is about (type and id, a stock's
 * counter id), the picture, and what may not be shared to.
 */
public class ShareData implements Serializable {
    public String title;
    public String text;
    /** The title of a WeChat mini program card. */
    public String mini_title;
    /** The WeChat mini program's user name: set, WeChat shares the mini program. */
    public String userName;
    /** Show the WeChat entries even when their channels are switched off. */
    public boolean with_wechat;
    /** Where the share started (tracking). */
    public String shareArea;
    public String share_sensors;
    /** The picture an image share sends. */
    public File file;
    /** The channel picked in the panel (ShareUtils.setShareChannel). */
    public int shareChannel;
    public String shareTitle;
    public String shareType;
    public String shareId;
    public String targetUrl;
    public String shareUrlData;
    public String drawableResUrl;
    public String counter_id;
    public String stockTpl;
    public String stockName;
    public String banTargetType;
    public String banTargetId;
    /** The link as prepared for sharing (ShareUtils.prepareFinalUrl); the target link until then. */
    public String finalUrl;
    /** The card's QR code opens the link as given (no share host, no share source). */
    public boolean customQrCode;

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

    /** A text as a share card shows it: on one line (each run of blanks one space), trimmed. */
    public static String formatText(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }

    /**
     * A share of the app's web host for [env]: its link domain is the one for the app language
     * (cnDomain for Chinese, enDomain for English, else defaultDomain), with urlParameter added.
     */
    public static ShareData create(int env, String appLanguage, String defaultDomain, String cnDomain, String enDomain,
                                   String urlParameter) {
        ShareData data = new ShareData();
        String domain = appLanguage != null && appLanguage.startsWith("zh") ? cnDomain
                : appLanguage != null && appLanguage.startsWith("en") ? enDomain : defaultDomain;
        data.shareUrlData = domain + urlParameter;
        return data;
    }
}
