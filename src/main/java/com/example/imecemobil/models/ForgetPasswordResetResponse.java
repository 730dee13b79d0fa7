/*
 * Reply of the final password reset step, carrying a message.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordResetResponse {
    @SerializedName("message")
    public String message;
}
