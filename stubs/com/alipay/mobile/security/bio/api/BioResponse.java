// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): the result a bio app sends back to its caller.
package com.alipay.mobile.security.bio.api;

public class BioResponse {
    public String subCode;
    public String subMsg;
    private int result;
    private String resultMessage;
    private boolean success;
    private String tag;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
