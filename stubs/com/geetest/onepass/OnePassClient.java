package com.geetest.onepass;

import java.util.UUID;

/**
 * Stand-in for GeeTest's OnePass SDK (not served by any registry): the carrier confirms that a
 * number is the one of the SIM in the phone, so no SMS code is needed. There is no SIM unless a
 * test puts one in (setSimNumber); then only that number passes, and any other falls back.
 */
public final class OnePassClient {
    public interface Listener {
        /** The carrier confirmed the number: its one-pass token and the check's id. */
        void onSuccess(String processId, String token);

        void onFailure(String code);
    }

    private static String simNumber;

    private OnePassClient() {
    }

    /** The number of the SIM in the phone (null: none). */
    public static void setSimNumber(String number) {
        simNumber = number;
    }

    /** Asks the carrier whether [phone] is the SIM's number. */
    public static void verify(String phone, Listener listener) {
        if (simNumber != null && simNumber.equals(phone)) {
            listener.onSuccess(UUID.randomUUID().toString(), "onepass." + phone);
        } else {
            listener.onFailure(simNumber == null ? "-20200" : "-20301");
        }
    }
}
