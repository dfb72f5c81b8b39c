/*
 * Carries one cited source of an AI answer as an immutable value: a name, icon, title,
 * description, time value and link, all fixed by the constructor.
 */
package com.qiyukf.nimlib.sdk.ai.model;

/**
 * A source an answer cites.
 */
public class NIMAIRAGInfo {
    private final String name;
    private final String icon;
    private final String title;
    private final String description;
    private final long time;
    private final String url;

    /**
     * Performs no checks, so any argument may be null or empty.
     */
    public NIMAIRAGInfo(String name, String icon, String title, String description, long time, String url) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.time = time;
        this.url = url;
    }

    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public long getTime() { return time; }
    public String getUrl() { return url; }
}
