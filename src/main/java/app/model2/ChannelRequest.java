/*
 * Request body for Gson to write, holding a channel name and the islike flag as a boolean. Both
 * are set once in the constructor.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ChannelRequest {

    @SerializedName("name")
    private String name;

    @SerializedName("islike")
    private boolean like;

    public ChannelRequest(String name, boolean like) {
        this.name = name;
        this.like = like;
    }
}
