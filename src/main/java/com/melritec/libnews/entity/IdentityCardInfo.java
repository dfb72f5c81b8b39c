package com.melritec.libnews.entity;

import android.text.TextUtils;

/** An identity card's fields: the holder and number on its front, the issuer and expiry on its back. */
public class IdentityCardInfo {
    public String real_name;
    public String card_id;
    public String issued_by;
    public String expiry_date;

    public boolean isFrontSideValid() {
        return !TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(card_id);
    }

    public boolean isBackSideValid() {
        return !TextUtils.isEmpty(issued_by) && !TextUtils.isEmpty(expiry_date);
    }
}
