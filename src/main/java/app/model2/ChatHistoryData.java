/*
 * Gson-mapped, read-only record of one stored chat exchange. It holds the question, answer,
 * history, source, tag, recommand, evaluation and timestamps, identified by id, chat id and user
 * id. Only four getters exist, so the other fields surface only through toString.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ChatHistoryData {

    @SerializedName("id")
    private int id;

    @SerializedName("chat_id")
    private int chatId;

    /**
     * An int here, while ChannelData reads the same "user_id" key as a String. A non-numeric value
     * in this key fails the parse of this type.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("question")
    private String question;

    @SerializedName("history")
    private String history;

    @SerializedName("answer")
    private String answer;

    @SerializedName("recommand")
    private String recommand;

    @SerializedName("source")
    private String source;

    @SerializedName("tag")
    private String tag;

    /**
     * Primitive int, so an absent evaluation reads as 0.
     */
    @SerializedName("evaluation")
    private int evaluation;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getSource() {
        return source;
    }

    /**
     * The createtime and updatetime labels follow the JSON keys rather than the field names.
     */
    @Override
    public String toString() {
        return "ChatHistoryData{" +
                "id=" + id +
                ", chatId=" + chatId +
                ", userId=" + userId +
                ", question='" + question + '\'' +
                ", history='" + history + '\'' +
                ", answer='" + answer + '\'' +
                ", recommand='" + recommand + '\'' +
                ", source='" + source + '\'' +
                ", tag='" + tag + '\'' +
                ", evaluation=" + evaluation +
                ", createtime='" + createTime + '\'' +
                ", updatetime='" + updateTime + '\'' +
                '}';
    }
}
