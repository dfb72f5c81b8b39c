/*
 * Generic response envelope with a numeric code, a message and a payload of type T. Gson fills
 * result with the right type only when given the full parameterized type, for example a TypeToken
 * for JFResponse<ChannelListData>. With the raw class, the payload comes back as generic maps and
 * lists.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class JFResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("result")
    private T result;

    @SerializedName("message")
    private String message;

    public JFResponse(int code, T result, String message) {
        this.code = code;
        this.result = result;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "JFResponse{" +
                "code=" + code +
                ", result=" + result +
                ", message='" + message + '\'' +
                '}';
    }
}
