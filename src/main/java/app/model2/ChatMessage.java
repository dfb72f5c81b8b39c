/*
 * Outgoing chat message for Gson to write, with id, question, answer and source taken from the
 * constructor. history, recommand and tag start as empty strings, so they are written as "" rather
 * than dropped, since Gson omits null fields by default.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    @SerializedName("id")
    private int id;

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    @SerializedName("source")
    private String source;

    @SerializedName("history")
    private String history = "";

    @SerializedName("recommand")
    private String recommand = "";

    @SerializedName("tag")
    private String tag = "";

    public ChatMessage(int id, String question, String answer, String source) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.source = source;
    }

}
