/*
 * Carries four string fields that Gson fills from the JSON keys functionid, functionname, text and
 * router_url. There are no setters, so values arrive only through deserialization.
 */
package com.ralberio.pandalib.http.data.sse;

import com.google.gson.annotations.SerializedName;

public class GoData {
    @SerializedName("functionid")
    private String functionId;
    @SerializedName("functionname")
    private String functionName;
    @SerializedName("text")
    private String text;
    @SerializedName("router_url")
    private String routerUrl;

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Uses the JSON key spellings as labels for the first two fields and the Java name for
        // routerUrl, quoting each value and printing null fields as null.
        return "GoData{" +
                "functionid='" + functionId + '\'' +
                ", functionname='" + functionName + '\'' +
                ", text='" + text + '\'' +
                ", routerUrl='" + routerUrl + '\'' +
                '}';
    }
}
