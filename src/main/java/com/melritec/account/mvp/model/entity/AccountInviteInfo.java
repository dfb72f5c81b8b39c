package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The invite-friends card of the Mine tab: shown when enabled; avatars of friends already invited. */
public class AccountInviteInfo {
    public boolean enable;
    public String title;
    public String description;
    public String link;
    public String button_text;
    public int invitees;
    public List<String> avatars;
}
