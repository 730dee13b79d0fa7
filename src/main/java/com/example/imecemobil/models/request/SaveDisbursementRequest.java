/*
 * Gson request body for saving a disbursement: record id, application id, version, supplier phone
 * number, quantity, amount, filter name and identity number. Quantity and amount are BigDecimal,
 * so decimal values keep their exact value and are not rounded as binary floating point.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class SaveDisbursementRequest {
    @SerializedName("id")
    public Integer id;
    @SerializedName("applicationId")
    public Integer applicationId;
    @SerializedName("version")
    public Integer version;
    @SerializedName("supplierPhoneNumber")
    public String supplierPhoneNumber;
    @SerializedName("disbursementQuantity")
    public BigDecimal disbursementQuantity;
    @SerializedName("disbursementAmount")
    public BigDecimal disbursementAmount;
    @SerializedName("filterName")
    public String filterName;
    @SerializedName("identityNumber")
    public String identityNumber;
}
