/*
 * Session data parsed by Gson: user id, username, token, device info, generic string and int
 * extension fields, and registration and update date strings. Only the token and the first string
 * extension have getters. There are no setters, so the values come only from deserialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import app.common.util.LogUtils;

public class UserSession {

    /**
     * A class-level constant built once, when the class loads, from LogUtils.buildTag.
     */
    private static final String TAG = LogUtils.buildTag("CurrentUser");

    @SerializedName("ID")
    private int userId;

    @SerializedName("Username")
    private String username;

    /**
     * Null if the JSON lacks the Token key, so callers of getToken must handle a missing value.
     */
    @SerializedName("Token")
    private String token;

    @SerializedName("Device_Info")
    private String deviceInfo;

    @SerializedName("STRING_EXTEND_1")
    private String stringExtend1;

    @SerializedName("STRING_EXTEND_2")
    private String stringExtend2;

    @SerializedName("STRING_EXTEND_3")
    private String stringExtend3;

    @SerializedName("INT_EXTEND_1")
    private int intExtend1;

    @SerializedName("INT_EXTEND_2")
    private int intExtend2;

    @SerializedName("INT_EXTEND_3")
    private int intExtend3;

    @SerializedName("Reg_Date")
    private String regDate;

    @SerializedName("Update_Date")
    private String updateDate;

    public String getStringExtend1() {
        return stringExtend1;
    }

    public String getToken() {
        return token;
    }
}
