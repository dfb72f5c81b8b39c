package com.melritec.android.mdaccount.export.entity;

import java.util.List;

/** A page of a message group's notifications and the cursor of the next page. */
public class NotifyDataGroup {
    public List<Notifycation> list;
    public NextPageQuery next_page_query;
}
