/*
 * Holds one capital account as parsed from the server, adding account-level fields and flags on
 * top of the holding totals it inherits. Apart from support_dca, which has only a getter, each
 * field has a plain getter and setter that read or write the public field with no checks. Two
 * comparison methods tell a caller whether another snapshot is a different account, or the same
 * account in another state. The nested Org holds the organisation's ids. Fields the JSON omits
 * keep Java defaults: false, 0, 0.0 or null.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * CapitalAccountItem as the server sends it; fields carry the JSON names.
 */
public class CapitalAccountItem extends HoldingTotals implements Serializable {
    public String mvp;
    /**
     * account_channel and aaid together decide isAccountChanged. A change to either one counts as
     * a different account. Other fields, such as no or channel, are never compared.
     */
    public String account_channel;
    public String aaid;
    /**
     * This int stays 0 when unset. isStatusChanged compares it with plain inequality, so any
     * different number, including 0 against a value that was set, counts as a status change.
     */
    public int state;
    public String utils;
    public boolean t_pwd;
    public String orgName;
    public String ui;
    public boolean demo;
    public String total_fund_income;
    public boolean account_open;
    /**
     * Null when the payload has no org. getOrg returns this same Org object, so a change made
     * through it reaches this item.
     */
    public Org org;
    public boolean suspend;
    public String no;
    public String geetest;
    public String helper;
    public String service;
    public long settingUpdatedAt;
    public boolean masterAuthenticatorDevice;
    public boolean mainAccount;
    public boolean selected;
    public boolean virtualAccount;
    public boolean options_agree;
    public boolean optionsAccount;
    public String account_type;
    public boolean valid;
    public String channel;
    public boolean close_deposit_guide;
    public boolean trade;
    /** The account may hold regular investment (DCA) plans. */
    public boolean support_dca;
    public String face_merchant;
    public String tradeExpiresIn;
    public String tradeAuthCheckInfo;
    /**
     * accountChanged and statusChanged are stored flags only. The comparison overloads below work
     * out a fresh answer and never write these fields, so a caller that wants the result kept must
     * set the flag itself.
     */
    public boolean accountChanged;
    public boolean statusChanged;
    /**
     * Unlike total_fund_income, which is kept as a String, this field arrives as a double. It
     * reads 0.0 when unset.
     */
    public double open_rate;
    public String config;
    /**
     * Stored as sent. Nothing in this class links it to aaid or checks it.
     */
    public String parent_aaid;
    public boolean cashAccount;
    public boolean northbound;
    public boolean southbound;
    public boolean check_trade;
    public boolean tradeNoticeEnabled;
    public String orgLogo;
    public String orgIcon;

    public String getMvp() {
        return mvp;
    }

    public void setMvp(String mvp) {
        this.mvp = mvp;
    }

    public String getAccount_channel() {
        return account_channel;
    }

    public void setAccount_channel(String account_channel) {
        this.account_channel = account_channel;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUtils() {
        return utils;
    }

    public void setUtils(String utils) {
        this.utils = utils;
    }

    public boolean isT_pwd() {
        return t_pwd;
    }

    public void setT_pwd(boolean t_pwd) {
        this.t_pwd = t_pwd;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public String getTotal_fund_income() {
        return total_fund_income;
    }

    public void setTotal_fund_income(String total_fund_income) {
        this.total_fund_income = total_fund_income;
    }

    public boolean isAccount_open() {
        return account_open;
    }

    public void setAccount_open(boolean account_open) {
        this.account_open = account_open;
    }

    public Org getOrg() {
        return org;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getGeetest() {
        return geetest;
    }

    public void setGeetest(String geetest) {
        this.geetest = geetest;
    }

    public String getHelper() {
        return helper;
    }

    public void setHelper(String helper) {
        this.helper = helper;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public long getSettingUpdatedAt() {
        return settingUpdatedAt;
    }

    public void setSettingUpdatedAt(long settingUpdatedAt) {
        this.settingUpdatedAt = settingUpdatedAt;
    }

    public boolean isMasterAuthenticatorDevice() {
        return masterAuthenticatorDevice;
    }

    public void setMasterAuthenticatorDevice(boolean masterAuthenticatorDevice) {
        this.masterAuthenticatorDevice = masterAuthenticatorDevice;
    }

    public boolean isMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(boolean mainAccount) {
        this.mainAccount = mainAccount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVirtualAccount() {
        return virtualAccount;
    }

    public void setVirtualAccount(boolean virtualAccount) {
        this.virtualAccount = virtualAccount;
    }

    public boolean isOptions_agree() {
        return options_agree;
    }

    public void setOptions_agree(boolean options_agree) {
        this.options_agree = options_agree;
    }

    public boolean isOptionsAccount() {
        return optionsAccount;
    }

    public void setOptionsAccount(boolean optionsAccount) {
        this.optionsAccount = optionsAccount;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isClose_deposit_guide() {
        return close_deposit_guide;
    }

    public void setClose_deposit_guide(boolean close_deposit_guide) {
        this.close_deposit_guide = close_deposit_guide;
    }

    public boolean isTrade() {
        return trade;
    }

    public void setTrade(boolean trade) {
        this.trade = trade;
    }

    public String getFace_merchant() {
        return face_merchant;
    }

    public void setFace_merchant(String face_merchant) {
        this.face_merchant = face_merchant;
    }

    public String getTradeExpiresIn() {
        return tradeExpiresIn;
    }

    public void setTradeExpiresIn(String tradeExpiresIn) {
        this.tradeExpiresIn = tradeExpiresIn;
    }

    public String getTradeAuthCheckInfo() {
        return tradeAuthCheckInfo;
    }

    public void setTradeAuthCheckInfo(String tradeAuthCheckInfo) {
        this.tradeAuthCheckInfo = tradeAuthCheckInfo;
    }

    /**
     * This is the only field here with a getter but no setter. Code outside the class can still
     * assign the public field directly.
     */
    public boolean isSupportDca() {
        return support_dca;
    }

    /**
     * Returns the stored flag. It does not compare anything, unlike isAccountChanged(other), which
     * works the answer out from channel and aaid.
     */
    public boolean isAccountChanged() {
        return accountChanged;
    }

    public void setAccountChanged(boolean accountChanged) {
        this.accountChanged = accountChanged;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }

    public double getOpen_rate() {
        return open_rate;
    }

    public void setOpen_rate(double open_rate) {
        this.open_rate = open_rate;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getParent_aaid() {
        return parent_aaid;
    }

    public void setParent_aaid(String parent_aaid) {
        this.parent_aaid = parent_aaid;
    }

    public boolean isCashAccount() {
        return cashAccount;
    }

    public void setCashAccount(boolean cashAccount) {
        this.cashAccount = cashAccount;
    }

    public boolean isNorthbound() {
        return northbound;
    }

    public void setNorthbound(boolean northbound) {
        this.northbound = northbound;
    }

    public boolean isSouthbound() {
        return southbound;
    }

    public void setSouthbound(boolean southbound) {
        this.southbound = southbound;
    }

    public boolean isCheck_trade() {
        return check_trade;
    }

    public void setCheck_trade(boolean check_trade) {
        this.check_trade = check_trade;
    }

    public boolean isTradeNoticeEnabled() {
        return tradeNoticeEnabled;
    }

    public void setTradeNoticeEnabled(boolean tradeNoticeEnabled) {
        this.tradeNoticeEnabled = tradeNoticeEnabled;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getOrgIcon() {
        return orgIcon;
    }

    public void setOrgIcon(String orgIcon) {
        this.orgIcon = orgIcon;
    }

    /** Another account (channel or aaid differ). */
    public boolean isAccountChanged(CapitalAccountItem other) {
        // A null other counts as changed, and its fields are then never read. Objects.equals
        // treats two nulls as equal, so an account with no channel matches another with none.
        // Example: this item has channel "x" and aaid "1". Against "x"/"2" it gives true from the
        // aaid test, and against "x"/"1" it gives false.
        return other == null || !java.util.Objects.equals(account_channel, other.account_channel)
                || !java.util.Objects.equals(aaid, other.aaid);
    }

    /** The same account in another state. */
    public boolean isStatusChanged(CapitalAccountItem other) {
        // A null other counts as changed. Only state is compared, not identity: two different
        // accounts both in state 2 give false. Telling a new account apart therefore also needs
        // isAccountChanged.
        return other == null || state != other.state;
    }

    /** The organisation (broker) that holds the account. */
    public static class Org implements Serializable {
        /**
         * These three ids are plain strings stored as sent, with getters only. None of the
         * account's comparison methods checks or compares them.
         */
        public String org_id;
        public String entity;
        public String external_id;

        public String getOrg_id() {
            return org_id;
        }

        public String getEntity() {
            return entity;
        }

        public String getExternal_id() {
            return external_id;
        }
    }
}
