package com.melritec.account.mvp.model.entity;

import com.melritec.common.utils.PhoneFormatUtils;
import java.util.List;

/**
 * The member's contacts (phones, emails) used for a second check, and the organisations' accounts
 * an identity check is made for.
 */
public class ContactVerifyBean {

    public static class ContactBean {
        public ContactAll contact;
    }

    public static class ContactAll {
        public List<PhoneBean> phones;
        public List<EmailBean> emails;
    }

    public static class PhoneBean {
        /** "1": the phone that receives verification codes. */
        public String contact_type;
        public String country_code;
        public String mobile;
        public String mobile_cipher;

        /** "+852 12345678". */
        public String getDisplayPhone() {
            return PhoneFormatUtils.format(country_code, mobile);
        }
    }

    public static class EmailBean {
        /** "1": the email that receives the account's notices. */
        public String contact_type;
        public String email;
        public String email_cipher;
    }

    /** A second check the login needs: type 1 a code by phone, 2 by email. */
    public static class TfaBean {
        public int type;
    }

    public static class ContactVerifyList {
        public List<TfaBean> tfa_list;
    }

    public static class OrgAccountBean {
    }

    public static class OrgAccountList {
        public List<OrgAccountBean> org_list;
    }
}
