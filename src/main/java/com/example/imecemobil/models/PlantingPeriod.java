/*
 * One planting period of a farm: planted product id and name, and the year. Held by FarmDetail, so
 * it is Serializable.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlantingPeriod implements Serializable {
    @SerializedName("product")
    public Integer product;

    @SerializedName("name")
    public String name;

    @SerializedName("year")
    public String year;
}
