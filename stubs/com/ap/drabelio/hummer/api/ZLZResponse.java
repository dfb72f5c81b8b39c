// Stand-in for the ZOLOZ SDK's entry (com.ap.drabelio.hummer, not served): the answer of a check: its code and extra information.
package com.ap.drabelio.hummer.api;

import java.util.HashMap;
import java.util.Map;

public class ZLZResponse {
    public String retCode;
    public final Map<String, String> extInfo = new HashMap<>();
}
