/*
 * Product returned by the products API, which Gson fills. It holds monetary bounds and dates as
 * strings, numeric type and status codes, and an attached document as base64 text with its MIME
 * type.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

/**
 * Products API response products array infos
 * given data in this {@link Product}.
 */

public class Product {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * Budget, minAmount and maxAmount are strings, so any range check on an entered amount must
     * parse them into numbers first.
     */
    @SerializedName("budget")
    public String budget;

    @SerializedName("minAmount")
    public String minAmount;

    @SerializedName("maxAmount")
    public String maxAmount;

    @SerializedName("startDate")
    public String startDate;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("domainId")
    public Integer domainId;

    @SerializedName("lastReleaseDate")
    public String lastReleaseDate;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("status")
    public Integer status;

    @SerializedName("acceptanceText")
    public String acceptanceText;

    @SerializedName("publicReliefType")
    public String publicReliefType;

    @SerializedName("packageId")
    public Integer packageId;

    @SerializedName("publicReliefTypeId")
    public Integer publicReliefTypeId;

    @SerializedName("approvalProcess")
    public Integer approvalProcess;

    @SerializedName("productType")
    public Integer productType;

    /**
     * A primitive boolean, so it reads false when the key is absent.
     */
    @SerializedName("freeAmountStatus")
    public boolean freeAmountStatus;

    @SerializedName("utilizationDate")
    public Integer utilizationDate;

    @SerializedName("documentId")
    public Integer documentId;

    /**
     * Base64 text paired with mimeType, which presumably tells how to decode it.
     */
    @SerializedName("base64")
    public String base64;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("documentFile")
    public String documentFile;

    /**
     * This is the only setter, so documentFile can be replaced after parsing, while the other
     * fields are assigned directly.
     */
    public void setDocumentFile(String documentFile) {
        this.documentFile = documentFile;
    }
}
