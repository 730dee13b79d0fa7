/*
 * Reply listing the realms.
 */
package com.example.imecemobil.models.Responses;

import com.example.imecemobil.models.Realm;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills this class from a JSON reply, mapping the realmList array to Realm objects.
 */
public class RealmResponse {
    /**
     * Stays null when the reply has no realmList key.
     */
    @SerializedName("realmList")
    public List<Realm> realmList;
}
