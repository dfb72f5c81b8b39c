// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): the bio apps a caller has asked for, by tag.
package com.alipay.mobile.security.bio.service;

import com.alipay.mobile.security.bio.api.BioAppDescription;

import java.util.HashMap;
import java.util.Map;

public class BioAppManager extends BioService {
    private final Map<String, BioAppDescription> descriptions = new HashMap<>();

    public void putBioAppDescription(BioAppDescription description) {
        descriptions.put(description.getTag(), description);
    }

    public BioAppDescription getBioAppDescription(String tag) {
        return tag == null ? null : descriptions.get(tag);
    }
}
