/*
 * Address of a supplier: id, address text, city and county names with their string ids, and
 * whether it is the default address.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class SupplierAddress {
    @SerializedName("id")
    public Integer id;

    @SerializedName("address")
    public String address;

    @SerializedName("city")
    public String city;

    @SerializedName("cityId")
    public String cityId;

    @SerializedName("county")
    public String county;

    @SerializedName("countyId")
    public String countyId;

    @SerializedName("defaultAddress")
    public boolean defaultAddress;
}
