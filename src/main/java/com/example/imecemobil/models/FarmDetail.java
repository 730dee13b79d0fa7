/*
 * Farm entered on the add farm screen: name, location names and ids, land register block, plot and
 * policy numbers, area, ownership and irrigation method ids, insurance status, and the planting
 * periods. It is passed back in a Bundle, so it is Serializable.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FarmDetail implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("provinceId")
    public String provinceId;

    @SerializedName("provinceName")
    public String provinceName;

    @SerializedName("countyId")
    public Integer countyId;

    @SerializedName("countyName")
    public String countyName;

    @SerializedName("districtName")
    public String districtName;

    @SerializedName("block")
    public String block;

    @SerializedName("plot")
    public String plot;

    @SerializedName("cultivatedArea")
    public String cultivatedArea;

    @SerializedName("ownership")
    public Integer ownership;

    @SerializedName("irrigationMethod")
    public Integer irrigationMethod;

    @SerializedName("insuranceStatus")
    public boolean insuranceStatus;

    @SerializedName("policyNo")
    public String policyNo;

    @SerializedName("plantingPeriods")
    public List<PlantingPeriod> plantingPeriods;
}
