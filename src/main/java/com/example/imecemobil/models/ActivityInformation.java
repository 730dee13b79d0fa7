/*
 * Activity location of a beneficiary sent inside BeneficiaryCreateDTO: city and province names
 * with their ids. The city id is a string while the province id is an Integer.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ActivityInformation {
    @SerializedName("city")
    public String city;

    @SerializedName("cityId")
    public String cityId;

    @SerializedName("province")
    public String province;

    @SerializedName("provinceId")
    public Integer provinceId;
}
