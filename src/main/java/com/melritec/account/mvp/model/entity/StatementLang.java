package com.melritec.account.mvp.model.entity;

/** A language statements can be written in; selected: the account's; last: the list's final row. */
public class StatementLang {
    public String key;
    public Boolean selected;
    public boolean last;
}
