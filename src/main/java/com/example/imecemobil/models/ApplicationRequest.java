/*
 * One application entry from a server response, as read by Gson. It carries plain ids for product
 * and beneficiary alongside their nested objects, plus process ids, a numeric status and the
 * owning user id.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplicationRequest implements Serializable {
    @SerializedName("approveDate")
    public String approveDate;

    @SerializedName("id")
    public Integer id;

    @SerializedName("applicationAmount")
    public String applicationAmount;

    @SerializedName("applicationQuantity")
    public String applicationQuantity;

    @SerializedName("applicationDate")
    public String applicationDate;

    @SerializedName("productId")
    public Integer productId;

    /**
     * This is an Integer here, while ApplicationCreateDTO sends beneficiaryId as a Long.
     */
    @SerializedName("beneficiaryId")
    public Integer beneficiaryId;

    @SerializedName("processInstanceId")
    public String processInstanceId;

    @SerializedName("internalProcessInstanceId")
    public String internalProcessInstanceId;

    /**
     * The key "productDetailDTO" fills a field named product. The nested beneficiary below uses
     * BeneficiaryDTO, not the Beneficiary type that Application uses.
     */
    @SerializedName("productDetailDTO")
    public ProductDetail product;

    @SerializedName("beneficiaryDTO")
    public BeneficiaryDTO beneficiaryDTO;

    @SerializedName("status")
    public Integer status;

    @SerializedName("userId")
    public String userId;

}
