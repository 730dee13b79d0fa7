/*
 * Request body asking for a registration challenge, such as an SMS code, to a mobile number.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

public class ChallengeMobileRequest {
    @SerializedName("challengeType")
    public String challengeType;

    @SerializedName("mobileNumber")
    public String mobileNumber;
}
