/*
 * Holds one application record that Gson reads from JSON, with a nested product detail and
 * beneficiary. Amounts, quantity and dates stay strings. Java serialization can carry the whole
 * record.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Application  implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("applicationAmount")
    public String applicationAmount;

    @SerializedName("applicationQuantity")
    public String applicationQuantity;

    @SerializedName("applicationDate")
    public String applicationDate;

    /**
     * The JSON key is "productDetailDTO" while the field is productDetail, so renaming the field
     * does not change the wire format.
     */
    @SerializedName("productDetailDTO")
    public ProductDetail productDetail;

    @SerializedName("beneficiaryDTO")
    public Beneficiary beneficiary;
    @SerializedName("approveDate")
    public String approveDate;
    @SerializedName("productType")
    public Integer productType;

    @SerializedName("domainId")
    public Long domainId;
}
