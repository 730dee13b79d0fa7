/*
 * Supplier record read by Gson, with identity, classification, location ids, version, status, and
 * lists of accounts, contacts and addresses.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Supplier {
    @SerializedName("id")
    public Integer id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("identity")
    public String identity;

    @SerializedName("sector")
    public String sector;

    @SerializedName("level")
    public String level;

    /**
     * A primitive boolean, so it is false when the key is missing.
     */
    @SerializedName("regionFlag")
    public boolean regionFlag;

    @SerializedName("description")
    public String description;

    @SerializedName("foundingDate")
    public String foundingDate;

    @SerializedName("businessProvinceId")
    public String businessProvinceId;

    @SerializedName("businessCountyId")
    public String businessCountyId;

    @SerializedName("version")
    public Integer version;

    @SerializedName("beneficiaryType")
    public String beneficiaryType;

    @SerializedName("profile")
    public String profile;

    @SerializedName("supplierId")
    public Integer supplierId;

    @SerializedName("status")
    public String status;

    @SerializedName("supplierAccountList")
    public List<SupplierAccount> supplierAccountList;

    @SerializedName("supplierContactList")
    public List<SupplierContact> supplierContactList;

    /**
     * Here addresses come as a list, whereas BeneficiaryUpdateDTO sends a single SupplierAddress.
     */
    @SerializedName("supplierAddressList")
    public List<SupplierAddress> supplierAddressList;
}
