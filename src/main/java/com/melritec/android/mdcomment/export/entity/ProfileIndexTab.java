package com.melritec.android.mdcomment.export.entity;

/** A tab of a profile page: its kind, title, count and the name the tracker reports. */
public class ProfileIndexTab {
    private final String type;
    private final String text;
    private final String count;
    private final String nameCN;

    public ProfileIndexTab(String type, String title, String count, String nameCN) {
        this.type = type;
        this.text = title;
        this.count = count;
        this.nameCN = nameCN;
    }

    public String getType() { return type; }
    public String getText() { return text; }
    public String getCount() { return count; }
    public String getNameCN() { return nameCN; }
}
