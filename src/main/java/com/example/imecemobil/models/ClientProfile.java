/*
 * Pairs a client name with a profile name, read by Gson.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ClientProfile {
    @SerializedName("clientName")
    public String clientName;

    @SerializedName("profileName")
    public String profileName;

    /**
     * Prints both values quoted, for example ClientProfile{clientName='a', profileName='b'}, and
     * shows null unquoted as 'null'.
     */
    @Override
    public String toString() {
        return "ClientProfile{" +
                "clientName='" + clientName + '\'' +
                ", profileName='" + profileName + '\'' +
                '}';
    }
}
