package com.melritec.account.mvp.model.entity;

import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.ExternalAccountItem;

import java.util.List;

/**
 * The member's capital accounts (opened or not), linked outside accounts, and how many more
 * broker accounts may be opened.
 */
public class CreateAccountInfoBean {
    public int allow_open_broker_nums;
    public List<CapitalAccountItem> status;
    public List<ExternalAccountItem> external_links;
}
