package com.melritec.account.mvp.model.entity;

import java.io.Serializable;

/** An event the app runs for members (the events page's row): its title, picture, period and the link it opens. */
public class EventNews implements Serializable {
    public String title;
    public String image;
    /** When it runs, as the server words it. */
    public String period;
    /** An app link or web page. */
    public String link_url;
}
