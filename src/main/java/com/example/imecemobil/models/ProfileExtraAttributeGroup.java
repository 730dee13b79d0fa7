/*
 * Group of profile extra attributes: id and display name.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ProfileExtraAttributeGroup {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;
}
