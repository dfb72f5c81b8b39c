/*
 * Gson-mapped questionnaire response with a success flag, code and message around a
 * QuestionnaireList data block. That block holds a last id and QuestionnaireItem entries, each a
 * name and a url. The nested classes are static, so Gson creates them on their own. Each level has
 * a toString, so printing the top object prints the whole tree.
 */
package app.model2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionnaireData {
    /**
     * success and code are read separately, and nothing here keeps them consistent with each
     * other.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    /**
     * Stays null when the "data" key is absent, so getData callers must check it.
     */
    @SerializedName("data")
    private QuestionnaireList data;

    public int getCode() {
        return code;
    }

    public QuestionnaireList getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(QuestionnaireList data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "QuestionnaireData{" +
                "success=" + success +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class QuestionnaireList {
        /**
         * Kept as a String, and Gson reads a JSON number in this key as its text.
         */
        @SerializedName("last_id")
        private String lastId;

        @SerializedName("items")
        private List<QuestionnaireItem> items;

        public List<QuestionnaireItem> getItems() {
            return items;
        }

        public String getLastId() {
            return lastId;
        }

        public void setItems(List<QuestionnaireItem> items) {
            this.items = items;
        }

        public void setLastId(String lastId) {
            this.lastId = lastId;
        }

        @NonNull
        @Override
        public String toString() {
            // The labels are Data and last_id, not the class and field names. The item list prints
            // through each QuestionnaireItem's toString.
            return "Data{" +
                    "last_id=" + lastId +
                    ", items=" + items +
                    '}';
        }
    }

    public static class QuestionnaireItem {

        @SerializedName("name")
        private String name;

        @SerializedName("url")
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints as Item{name='…', url='…'}, and a null value shows as 'null' inside the
            // quotes.
            return "Item{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
