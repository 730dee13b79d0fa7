/*
 * Reply listing the extra attribute groups of a profile.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileExtraAttributeGroupResponse {
    @SerializedName("profileExtraAttributeGroups")
    public List<ProfileExtraAttributeGroup> profileExtraAttributeGroups;
}
