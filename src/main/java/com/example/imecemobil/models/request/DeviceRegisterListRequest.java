/*
 * Request body that registers this device: its id, validation info, model and public key.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class DeviceRegisterListRequest {
    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("deviceValidationInfo")
    public String deviceValidationInfo;

    @SerializedName("deviceModel")
    public String deviceModel;

    @SerializedName("devicePublicKey")
    public String devicePublicKey;
}
