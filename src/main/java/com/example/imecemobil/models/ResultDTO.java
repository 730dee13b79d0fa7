/*
 * Result code, message and extra info as strings.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ResultDTO {
    /**
     * The fields are private with no accessors in this class, so Gson sets them through
     * reflection.
     */
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("resultMsg")
    private String resultMsg;
    @SerializedName("extraInfo")
    private String extraInfo;
}
