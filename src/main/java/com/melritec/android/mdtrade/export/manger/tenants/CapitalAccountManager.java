/*
 * Gives trade code one process-wide access point to the user's capital accounts. Every query is
 * delegated to the AccountService resolved from ServiceRouter. When there is no current account,
 * the id, channel and org lookups return empty strings.
 */
package com.melritec.android.mdtrade.export.manger.tenants;

import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;

import java.util.List;

public class CapitalAccountManager {
    /**
     * Resolved once in the private constructor and reused for every call, so all calls go to the
     * service registered when the singleton was first created.
     */
    private final AccountService accountService;

    public static CapitalAccountManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded through getInstance, and
     * class loading runs that creation once across threads.
     */
    private static class InstanceHolder {
        private static final CapitalAccountManager INSTANCE = new CapitalAccountManager();

        static CapitalAccountManager getInstance() {
            return INSTANCE;
        }
    }

    private CapitalAccountManager() {
        accountService = ServiceRouter.INSTANCE.accountService();
    }

    /**
     * 根据id和type查找Account
     *
     * @param orgId   券商id
     * @param channel 渠道
     */
    public CapitalAccountItem findAccount(String orgId, String channel) {
        return accountService.findAccount(orgId, channel);
    }

    /**
     * 获取账户下券商账号列表
     */
    public List<CapitalAccountItem> getAccountList() {
        return accountService.getAllAccounts();
    }


    /**
     * 查找选中资金账户id
     */
    public String getAaid() {
        CapitalAccountItem account = accountService.getCurrentAccount();
        if (account == null) {
            return "";
        }
        return account.getAaid();
    }

    /**
     * 获取当前渠道
     */
    public String getAccountChannel() {
        CapitalAccountItem selectedCapitalAccountItem = accountService.getCurrentAccount();
        if (selectedCapitalAccountItem == null) {
            return "";
        }
        return selectedCapitalAccountItem.getAccount_channel();
    }

    /**
     * 获取券商id
     */
    public String getOrgId() {
        CapitalAccountItem selectedCapitalAccountItem = accountService.getCurrentAccount();
        // Either the account or its org may be missing, and both cases give "" instead of a
        // NullPointerException.
        if (selectedCapitalAccountItem == null || selectedCapitalAccountItem.getOrg() == null) {
            return "";
        }
        return selectedCapitalAccountItem.getOrg().getOrg_id();
    }

    /**
     * 获取当前选中账号信息
     */
    public CapitalAccountItem getCurrentAccount() {
        return accountService.getCurrentAccount();
    }


    /**
     * 获取所有账户
     */
    public List<CapitalAccountItem> getAllAccounts() {
        // Delegates to getOpenAccounts, while getAccountList delegates to getAllAccounts, so the
        // two lists come from different service calls.
        return accountService.getOpenAccounts();
    }

    /**
     * 是否是通用渠道
     */
    public boolean isDefaultChannel() {
        // The constant is the receiver of equals, so a null channel on the account yields false;
        // with no current account the compared value is "".
        return CommonConst.DEFAULT_ACCOUNT_CHANNEL.equals(getAccountChannel());
    }

}
