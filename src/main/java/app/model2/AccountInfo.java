/*
 * Gson-mapped result of an account lookup. It holds an opened flag, an optional match flag and a
 * list of nested Account records. Each Account carries a number, type, application id, disable
 * flag, marks and state. Every field is filled from the JSON key named in @SerializedName, so Java
 * names can differ from wire keys. The class holds plain state with getters and setters and checks
 * nothing.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInfo {

    /**
     * Wire key "is_opened" maps to a primitive, so a missing key leaves the flag false.
     */
    @SerializedName("is_opened")
    private boolean opened;
    @SerializedName("account_list")
    private List<Account> accountList;
    /**
     * This is a boxed Boolean, so a missing "matched" key stays null and can be told apart from an
     * explicit false.
     */
    @SerializedName("matched")
    private Boolean matched;

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public List<Account> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<Account> accountList) {
        this.accountList = accountList;
    }

    public Boolean getMatched() {
        return matched;
    }

    public void setMatched(Boolean matched) {
        this.matched = matched;
    }

    /**
     * Static nested, so Gson can build each entry without an enclosing AccountInfo instance.
     */
    public static class Account {
        @SerializedName("account_no")
        private String accountNo;
        @SerializedName("account_type")
        private String accountType;
        @SerializedName("application_id")
        private String applicationId;
        /**
         * The wire key is "disable" while the field and getter say disabled, so a rename must keep
         * the annotation value.
         */
        @SerializedName("disable")
        private boolean disabled;
        @SerializedName("mark")
        private List<String> marks;
        /**
         * Primitive int, so an absent "state" key reads as 0.
         */
        @SerializedName("state")
        private int state;

        public String getAccountNo() {
            return this.accountNo;
        }
        public String getAccountType() {
            return this.accountType;
        }
        public String getApplicationId() {
            return this.applicationId;
        }
        public List<String> getMarks() {
            return this.marks;
        }
        public int getState() {
            return this.state;
        }
        public boolean isDisabled() {
            return this.disabled;
        }
        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }
        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }
        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
        public void setMarks(List<String> marks) {
            this.marks = marks;
        }
        public void setState(int state) {
            this.state = state;
        }
    }
}
