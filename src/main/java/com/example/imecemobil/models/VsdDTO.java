/*
 * One value of a value set (city, province or unit of measure): id, name, the city id and the
 * related category, which for a province names its city.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class VsdDTO {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("cityId")
    public String cityId;

    @SerializedName("relatedCategory")
    public String relatedCategory;
}
