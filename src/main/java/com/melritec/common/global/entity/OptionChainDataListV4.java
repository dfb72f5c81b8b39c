package com.melritec.common.global.entity;

/**
 * An option chain's list of expiries (chain list, version 4).
 */
public class OptionChainDataListV4 {

    /** One expiry of the chain: its date ("2027-01-28"). */
    public static class ExpireDate {
        private String expire_date;

        public String getExpire_date() {
            return expire_date;
        }
    }
}
