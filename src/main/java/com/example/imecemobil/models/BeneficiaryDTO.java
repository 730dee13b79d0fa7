/*
 * Beneficiary profile data that Gson reads from and writes to JSON, used nested inside
 * BeneficiaryCreateDTO and ApplicationRequest. Locations appear both as ids and as names.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeneficiaryDTO implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("title")
    public String title;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("identityNumber")
    public String identityNumber;

    @SerializedName("beneficiaryType")
    public String beneficiaryType;

    @SerializedName("description")
    public String description;

    @SerializedName("foundingDate")
    public String foundingDate;

    @SerializedName("businessField")
    public String businessField;

    @SerializedName("profileId")
    public Integer profileId;

    @SerializedName("supplierId")
    public Integer supplierId;

    /**
     * The province id is an Integer while businessCityId below is a String, so JSON numbers and
     * quoted strings must match each type respectively.
     */
    @SerializedName("businessProvinceId")
    public Integer businessProvinceId;

    @SerializedName("businessCityId")
    public String businessCityId;

    @SerializedName("businessProvince")
    public String businessProvince;

    @SerializedName("businessCity")
    public String businessCity;

    @SerializedName("otherProfession")
    public String otherProfession;

    /**
     * This Boolean stays null when the key is missing. The primitive otherIncomeStatus below
     * instead defaults to false.
     */
    @SerializedName("otherProfessionStatus")
    public Boolean otherProfessionStatus;

    @SerializedName("educationStatus")
    public String educationStatus;

    /**
     * An Integer value, unlike most other numeric-looking values in this model, which are strings.
     */
    @SerializedName("otherIncome")
    public Integer otherIncome;

    @SerializedName("otherIncomeStatus")
    public boolean otherIncomeStatus;

    @SerializedName("productionPeriod")
    public String productionPeriod;

    @SerializedName("birthDate")
    public String birthDate;
}
