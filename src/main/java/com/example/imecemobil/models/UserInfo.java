/*
 * Login result read by Gson: a success flag, the user's id string, a timestamp and a correlation
 * id.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

/**
 * Login User Information (userInfo) given this class.
 */

public class UserInfo {

    @SerializedName("success")
    public boolean success;


    @SerializedName("userUuid")
    public String userUuid;

    @SerializedName("timestamp")
    public Long timestamp;

    @SerializedName("correlationId")
    public String correlationId;


    /**
     * Concatenates success, userUuid and correlationId and leaves out timestamp.
     */
    @Override
    public String toString() {
        return "success" + success + " /n  userUuid :" + userUuid + " /n   /n  correlationId :" + correlationId;
    }

}
