/*
 * One entry of a farm lookup list (ownership, irrigation method or planted product): id and
 * display name.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class FarmMetaDataGenericDTO {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;
}
