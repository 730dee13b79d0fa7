/*
 * Reply listing the extra attributes of a profile.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileExtraAttributeResponse {
    @SerializedName("extraAttributes")
    public List<ProfileExtraAttributeDTO> extraAttributes;
}
