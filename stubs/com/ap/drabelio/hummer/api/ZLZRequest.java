// Stand-in for the ZOLOZ SDK's entry (com.ap.drabelio.hummer, not served): a check to start: the client configuration and the business settings.
package com.ap.drabelio.hummer.api;

import java.util.HashMap;
import java.util.Map;

public class ZLZRequest {
    public String zlzConfig;
    public final Map<String, Object> bizConfig = new HashMap<>();
}
