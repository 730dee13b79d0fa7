/*
 * Request body for updating a beneficiary, written by Gson. Besides the name, title and location
 * fields, it carries supplier account and contact lists and a single supplier address.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeneficiaryUpdateDTO {
    @SerializedName("id")
    public Integer id;

    @SerializedName("businessField")
    public String businessField;

    @SerializedName("foundingDate")
    public String foundingDate;

    @SerializedName("title")
    public String title;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("profile")
    public String profile;

    @SerializedName("provinceId")
    public Integer provinceId;

    @SerializedName("cityId")
    public Integer cityId;

    /**
     * The business province and county ids are strings here, unlike provinceId and cityId, which
     * are Integers.
     */
    @SerializedName("businessProvinceId")
    public String businessProvinceId;

    @SerializedName("businessCountyId")
    public String businessCountyId;

    @SerializedName("supplierId")
    public Integer supplierId;

    /**
     * The JSON keys end in "CreateDTOList" or "CreateDTO", but the fields are named
     * supplierAccountList, supplierContactList and supplierAddress.
     */
    @SerializedName("supplierAccountCreateDTOList")
    public List<SupplierAccount> supplierAccountList;
    @SerializedName("supplierContactCreateDTOList")
    public List<SupplierContact> supplierContactList;
    @SerializedName("supplierAddressCreateDTO")
    public SupplierAddress supplierAddress;
}
