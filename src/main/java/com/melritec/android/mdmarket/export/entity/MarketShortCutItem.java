package com.melritec.android.mdmarket.export.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A market shortcut (a tool of the market page): its title in each language, the link it opens and
 * its icon for the light and the dark skin.
 */
public class MarketShortCutItem implements Serializable {
    /** The link of the "more" item, which opens the page of all functions. */
    public static final String MORE_LINK = "/market/all_function";

    private String title;
    private String titleEN;
    private String titleHK;
    private String linkUrl;
    private String converUrlLight;
    private String converUrlDark;
    /** What the functions page offers on the item while editing; not part of the item's data. */
    private transient Option option = Option.NONE;

    /** The editing control of an item: none, add to the shortcuts, remove from them. */
    public enum Option { NONE, ADDABLE, REMOVEABLE }

    public MarketShortCutItem() {
    }

    public MarketShortCutItem(String title, String titleEN, String titleHK, String linkUrl) {
        this.title = title;
        this.titleEN = titleEN;
        this.titleHK = titleHK;
        this.linkUrl = linkUrl;
    }

    public Option getOption() {
        return option == null ? Option.NONE : option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public String getTitleHK() {
        return titleHK;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getConverUrlLight() {
        return converUrlLight;
    }

    public String getConverUrlDark() {
        return converUrlDark;
    }

    /** The title in the app's language ("zh-CN", "en", "zh-HK"); the Chinese title when that one is missing. */
    public String getDisplayTitle(String languageType) {
        String shown = null;
        if ("en".equals(languageType)) {
            shown = titleEN;
        } else if ("zh-HK".equals(languageType)) {
            shown = titleHK;
        }
        return shown == null || shown.isEmpty() ? title : shown;
    }

    public boolean isMoreActionItem() {
        return linkUrl != null && linkUrl.endsWith(MORE_LINK);
    }

    /** Two items are the same tool when every field is equal (list diffing compares them). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MarketShortCutItem)) {
            return false;
        }
        MarketShortCutItem that = (MarketShortCutItem) o;
        return Objects.equals(title, that.title) && Objects.equals(titleEN, that.titleEN)
                && Objects.equals(titleHK, that.titleHK) && Objects.equals(linkUrl, that.linkUrl)
                && Objects.equals(converUrlLight, that.converUrlLight) && Objects.equals(converUrlDark, that.converUrlDark);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, titleEN, titleHK, linkUrl, converUrlLight, converUrlDark);
    }
}
