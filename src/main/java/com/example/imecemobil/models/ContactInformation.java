/*
 * Contact entry sent with a new beneficiary: name, address, city, province and country with their
 * ids, e-mail, phone, and whether it is the default contact. The city id is a string, the province
 * and country ids are Integers.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ContactInformation {
    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("address")
    public String address;

    @SerializedName("city")
    public String city;

    @SerializedName("cityId")
    public String cityId;

    @SerializedName("province")
    public String province;

    @SerializedName("provinceId")
    public Integer provinceId;

    @SerializedName("country")
    public String country;

    @SerializedName("countryId")
    public Integer countryId;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    @SerializedName("isDefault")
    public boolean isDefault;
}
