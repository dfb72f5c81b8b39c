package com.melritec.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.common.global.entity.H5UrlShareModel;

/**
 * A web page's share settings (ShareData.shareUrlData): {"share_url": link, "<platform>": {share_title,
 * share_url, share_summary, share_image}, ...}; a platform is offered when the page gives it a model.
 * Platform keys: WeChat, WeChat Circle, Sina, QQ, DingTalk, Twitter, FaceBook, WhatsApp, Instagram, System Share.
 */
public class ShareConfig {
    private final JsonObject json;

    public ShareConfig(String shareUrlData) {
        JsonObject o;
        try {
            o = JsonParser.parseString(shareUrlData).getAsJsonObject();
        } catch (RuntimeException e) {
            o = new JsonObject();
        }
        json = o;
    }

    public String getShareUrl() {
        JsonElement e = json.get("share_url");
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    public H5UrlShareModel getShareModel(String platform) {
        JsonElement e = json.get(platform);
        return e != null && e.isJsonObject() ? new Gson().fromJson(e, H5UrlShareModel.class) : null;
    }

    public boolean isWechatEnabled() {
        return json.has("WeChat");
    }

    public boolean isTimelineEnabled() {
        return json.has("WeChat Circle");
    }

    public boolean isSinaEnabled() {
        return json.has("Sina");
    }

    public boolean isQQEnabled() {
        return json.has("QQ");
    }

    public boolean isDingEnabled() {
        return json.has("DingTalk");
    }

    public boolean isTwitterEnabled() {
        return json.has("Twitter");
    }

    public boolean isFacebookEnabled() {
        return json.has("FaceBook");
    }

    public boolean isWhatsAppEnabled() {
        return json.has("WhatsApp");
    }

    public boolean isInstagramEnabled() {
        return json.has("Instagram");
    }
}
