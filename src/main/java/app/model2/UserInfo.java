/*
 * Gson-mapped user profile: id, names, contact data, birth date, gender, registration source,
 * timestamps, session token and account number. It also has a local verified flag. The signed-in
 * state is derived from the token, and toString hides the token value.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * JSON key "id" lands in userId, so renaming the field keeps the mapping but changing the
     * annotation breaks it.
     */
    @SerializedName("id")
    private int userId;

    @SerializedName("username")
    private String userName;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("client_name")
    private String clientName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("birth_date")
    private String birthDate;

    @SerializedName("gender")
    private String gender;

    @SerializedName("register_source")
    private String registerSource;

    @SerializedName("createtime")
    private String createTime;

    @SerializedName("updatetime")
    private String updateTime;

    @SerializedName("token")
    private String token;

    @SerializedName("account_no")
    private String accountNo;

    /**
     * Has no annotation, so Gson matches it under the key "verified". It starts false until
     * setVerified is called.
     */
    private boolean verified = false;

    public String getBirthDate() {
        return birthDate;
    }

    public String getClientName() {
        return clientName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public String getAccountNo() {
        return accountNo;
    }

    /** A user that has a token is signed in. */
    public boolean isLoggedIn() {
        // A null token and a zero-length token both count as signed out. Any other token counts as
        // signed in, with no check of its content.
        return token != null && !token.isEmpty();
    }

    public String getToken() {
        return token;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Only some fields have setters. userId, userName, memberId, registerSource, createTime,
     * updateTime and accountNo have none here.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * The argument is named phoneNumber but is stored in phone, which maps to the key "phone".
     */
    public void setPhone(String phoneNumber) {
        this.phone = phoneNumber;
    }

    /**
     * Passing null or a zero-length value makes isLoggedIn return false.
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The token prints as *** when set and as 'null' when absent, so the value itself never
        // appears. accountNo and verified are not printed.
        return "User{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", memberId='" + memberId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phone + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", gender='" + gender + '\'' +
                ", registerSource='" + registerSource + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                '}';
    }
}
