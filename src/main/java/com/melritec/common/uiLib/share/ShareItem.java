package com.melritec.common.uiLib.share;

/**
 * One entry of a share panel: its label, icon, platform (the app it needs; what setShareItems
 * filters on) and channel (what the panel shares through).
 */
class ShareItem {
    final int text;
    final int icon;
    final int platform;
    final int channel;

    ShareItem(int text, int icon, int platform, int channel) {
        this.text = text;
        this.icon = icon;
        this.platform = platform;
        this.channel = channel;
    }
}
