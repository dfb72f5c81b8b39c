/*
 * Gson-mapped channel record with id, owner, name, source type, like value, timestamps and an
 * order flag, plus a local checked flag for selection. formatUpdateTime turns the stored update
 * time into a short label measured against the device clock in the default zone.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class ChannelData {

    @SerializedName("id")
    private int id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("name")
    private String name;

    @SerializedName("source_type")
    private String sourceType;

    /**
     * Key "islike" is read as an int here, while ChannelRequest writes the same key as a boolean.
     */
    @SerializedName("islike")
    private int like;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    @SerializedName("place_order_flag")
    private boolean placeOrderFlag;

    /**
     * Has no annotation, so Gson matches it under the key "checked". It starts false until
     * setChecked is called.
     */
    private boolean checked = false;

    public boolean isChecked() {
        return checked;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Chooses the label by comparing calendar dates in the system zone. Same day gives a 12-hour
     * clock time and the previous day gives the fixed string 昨天. Anything after Monday 00:00 of
     * the current week gives the weekday name, and anything else gives yyyy-MM-dd. Example: on a
     * Thursday, an update on Tuesday 09:00 fails the first two checks but is after Monday
     * midnight, so the weekday name is returned. A null updateTime or one not matching yyyy-MM-dd
     * HH:mm:ss makes parse throw.
     */
    public String formatUpdateTime() {

        ZoneId zoneId = ZoneId.systemDefault();

        DateTimeFormatter updateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The text for "a" and "EEEE" follows the default locale, since ofPattern uses it.
        DateTimeFormatter todayTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a");
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        DateTimeFormatter weekDateFormatter = DateTimeFormatter.ofPattern("EEEE");

        ZonedDateTime updateTime = LocalDateTime.parse(this.updateTime, updateTimeFormatter).atZone(zoneId);
        ZonedDateTime today = ZonedDateTime.now(zoneId);

        if (updateTime.toLocalDate().isEqual(today.toLocalDate())) {
            return updateTime.format(todayTimeFormatter);
        } else if (updateTime.toLocalDate().isEqual(today.minusDays(1).toLocalDate())) {
            return "昨天";
        } else if (updateTime.isAfter(today.with(DayOfWeek.MONDAY).truncatedTo(ChronoUnit.DAYS))) {
            return updateTime.format(weekDateFormatter);
        } else {
            return updateTime.format(dateFormatter);
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPlaceOrderFlag() {
        return placeOrderFlag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * checked and placeOrderFlag are left out of this text.
     */
    @Override
    public String toString() {
        return "ChannelData{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", isLike=" + like +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
