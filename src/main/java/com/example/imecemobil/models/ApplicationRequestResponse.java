/*
 * Response envelope with success, timestamp and correlation metadata, plus a list of application
 * entries.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationRequestResponse {
    @SerializedName("id")
    public String id;

    @SerializedName("success")
    public Boolean success;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("correlationId")
    public String correlationId;

    /**
     * The JSON array "resultList" lands in this field. It is null when the key is absent, so
     * callers should check before iterating.
     */
    @SerializedName("resultList")
    public List<ApplicationRequest> applications;

    @SerializedName("productDetailDTO")
    public ProductDetail productDetail;

    @SerializedName("beneficiaryDTO")
    public Beneficiary beneficiary;

    @SerializedName("productType")
    public Integer productType;
}
