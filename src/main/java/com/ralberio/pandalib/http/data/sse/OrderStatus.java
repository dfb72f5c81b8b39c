/*
 * Lists the order states the server can report. Each state is tied to its wire code, a localized
 * description and two flags saying whether an order in that state may be edited or canceled.
 * fromCode turns a raw status string into a constant, which is how OrderInfo2 builds its status
 * label. Descriptions are fetched from the LocalizedStrings singleton while each constant is
 * constructed, so they are fixed when the enum class is initialized and keep the text returned at
 * that moment.
 */
package com.ralberio.pandalib.http.data.sse;

import app.login.LocalizedStrings;

public enum OrderStatus {
    /**
     * Arguments are code, description, editable and cancelable. PENDING_REPLACE_STATUS below is
     * the only constant whose two flags differ: it is editable but not cancelable.
     */
    NOT_REPORTED("NotReported", LocalizedStrings.getInstance().getString("jf_string_order_status_notreported"), true, true),
    REPLACED_NOT_REPORTED("ReplacedNotReported", LocalizedStrings.getInstance().getString("jf_string_order_status_replacednotreported"), true, true),
    PROTECTED_NOT_REPORTED("ProtectedNotReported", LocalizedStrings.getInstance().getString("jf_string_order_status_protectednotreported"), true, true),
    VARIETIES_NOT_REPORTED("VarietiesNotReported", LocalizedStrings.getInstance().getString("jf_string_order_status_varietiesnotreported"), true, true),
    FILLED_STATUS("FilledStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_filledstatus"), false, false),
    WAIT_TO_NEW("WaitToNew", LocalizedStrings.getInstance().getString("jf_string_order_status_waittonew"), false, false),
    NEW_STATUS("NewStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_newstatus"), true, true),
    WAIT_TO_REPLACE("WaitToReplace", LocalizedStrings.getInstance().getString("jf_string_order_status_waittoreplace"), false, false),
    PENDING_REPLACE_STATUS("PendingReplaceStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_pendingreplacestatus"), true, false),
    REPLACED_STATUS("ReplacedStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_replacedstatus"), true, true),
    PARTIAL_FILLED_STATUS("PartialFilledStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_partiallyfilledstatus"), true, true),
    WAIT_TO_CANCEL("WaitToCancel", LocalizedStrings.getInstance().getString("jf_string_order_status_waittocancel"), false, false),
    PENDING_CANCEL_STATUS("PendingCancelStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_pendingcancelstatus"), false, false),
    REJECTED_STATUS("RejectedStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_rejectedstatus"), false, false),
    CANCELED_STATUS("CanceledStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_canceledstatus"), false, false),
    EXPIRED_STATUS("ExpiredStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_expiredstatus"), false, false),
    PARTIAL_WITHDRAWAL("PartialWithdrawal", LocalizedStrings.getInstance().getString("jf_string_order_status_partialwithdrawal"), false, false),
    /**
     * Its code is "PendingNewStatus", so a lookup with "PendingNew" finds nothing.
     */
    PENDING_NEW("PendingNewStatus", LocalizedStrings.getInstance().getString("jf_string_order_status_pendingnew"), false, false);

    private final String code;
    private final String description;
    private final boolean isEditable;
    private final boolean isCancelable;

    OrderStatus(String code, String description, boolean isEditable, boolean isCancelable) {
        this.code = code;
        this.description = description;
        this.isEditable = isEditable;
        this.isCancelable = isCancelable;
    }

    /**
     * Scans values() in declaration order and compares codes exactly, case included.
     * "PartialFilledStatus" returns PARTIAL_FILLED_STATUS, while "partialfilledstatus" or null
     * matches no constant and ends in IllegalArgumentException.
     */
    public static OrderStatus fromCode(String code) {
        for (OrderStatus status : OrderStatus.values()) {
            if (status.getCode().equals(code)) {
                return status;
            }
        }
        throw new IllegalArgumentException("No matching order status for code: " + code);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public boolean isEditable() {
        return isEditable;
    }
}
