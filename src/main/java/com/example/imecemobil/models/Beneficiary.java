/*
 * Beneficiary record read by Gson: id, name, identity number, type, phone number, supplier id, the
 * chosen profile and the answered profile extra attributes. It is held by Application, which
 * travels in a Bundle, so it and everything it holds are Serializable.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Beneficiary implements Serializable {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("identityNumber")
    public String identityNumber;

    @SerializedName("beneficiaryType")
    public String beneficiaryType;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("supplierId")
    public Integer supplierId;

    @SerializedName("profile")
    public Profile profile;

    @SerializedName("beneficiaryExtraAttributes")
    public List<ProfileExtraAttributeDTO> beneficiaryExtraAttributes;
}
