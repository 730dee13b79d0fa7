/*
 * Gson wrapper holding a single user profile result, returned under the "result" key.
 */
package com.example.imecemobil.models.Responses;

import com.example.imecemobil.models.UserProfileResult;
import com.google.gson.annotations.SerializedName;

public class UserProfileResponse {
    @SerializedName("result")
    public UserProfileResult result;

    /**
     * Builds its text from the result's own toString, or prints "null" when there is no result.
     */
    @Override
    public String toString() {
        return "UserProfileResponse{" +
                "result=" + result +
                '}';
    }
}
