/*
 * Request body that starts an advance process for an application: amount, application,
 * beneficiary, product and supplier ids, and the chosen bank and IBAN. It travels in a Bundle, so
 * it is Serializable.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartCreateBeneficiaryAdvanceProcessRequest implements Serializable {
    @SerializedName("applicationAmount")
    public String applicationAmount;

    @SerializedName("applicationId")
    public Integer applicationId;

    @SerializedName("beneficiaryId")
    public Integer beneficiaryId;

    @SerializedName("productId")
    public Integer productId;

    @SerializedName("supplierId")
    public Integer supplierId;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("iban")
    public String iban;
}
