/*
 * Same fields and keys as UserInfo, but its toString prints only success and userUuid.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

/**
 * Login User Information (userInfo) given this class.
 */

public class UserInfoResponse {

    @SerializedName("success")
    public boolean success;


    @SerializedName("userUuid")
    public String userUuid;

    @SerializedName("timestamp")
    public Long timestamp;

    @SerializedName("correlationId")
    public String correlationId;


    @Override
    public String toString() {
        // Joins success and userUuid into one string and omits timestamp and correlationId.
        return "success" + success + " /n  userUuid :" + userUuid;
    }

}
