/*
 * Lists a user's client profiles together with the user id, as read by Gson.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * User profile Result List
 */

public class UserProfileResult {
    @SerializedName("clientProfiles")
    public List<ClientProfile> clientProfileList;

    @SerializedName("userId")
    public String userId;

    /**
     * Prints only the profile list, whose elements appear through ClientProfile.toString. The
     * userId is not included.
     */
    @Override
    public String toString() {
        return "UserProfileResult{" +
                "clientProfileList=" + clientProfileList +
                '}';
    }
}
