/*
 * Pairs a financial institution id with its limit, which is kept as a string. The class can be
 * carried through Java serialization.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinancialInstitutionResponse implements Serializable {
    @SerializedName("financialInstitutionId")
    public Integer financialInstitutionId;

    @SerializedName("financialLimit")
    public String financialLimit;
}
