package com.melritec.account.mvp.model.entity;

import com.melritec.common.utils.PhoneFormatUtils;
import java.util.List;

/**
 * The member's contacts (phones, emails) used for a second check, and the organisations' accounts
 * an identity check is made for.
 */
public class ContactVerifyBean {
    /** As a second check of a login: 1 a code by phone, 2 by email. */
    public int type;
    public PhoneBean phone;
    public EmailBean email;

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

    public static class ContactVerifyList {
        public List<ContactVerifyBean> tfa_list;
        /** The login the second check completes (what the member entered). */
        public String account;
        public String password;
    }

    /** A securities account of an organisation, proved by its holder's identity card and a code to its phone. */
    public static class OrgAccountBean {
        /** The capital account. */
        public String aaid;
        public OrganizationBean organization;
        /** The phone that receives the account's codes (none: the organisation must be called). */
        public PhoneBean phone;

        public boolean hasNoContact() {
            return phone == null || (phone.mobile_cipher == null && phone.mobile == null);
        }
    }

    public static class OrganizationBean {
        public String name;
        public String icon;
    }

    public static class OrgAccountList {
        public List<OrgAccountBean> org_list;
        /** The login the identity check completes (what the member entered). */
        public String account;
        public String password;
    }
}
