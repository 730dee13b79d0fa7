/*
 * Error body read by Gson from failed calls: an error code, a response message, and a fault with a
 * list of object errors, each carrying a message.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorResponse {
    @SerializedName("error")
    public String error;

    @SerializedName("responseMessage")
    public String responseMessage;

    @SerializedName("fault")
    public Fault fault;

    /**
     * Details of the failure, listing the object errors.
     */
    public static class Fault {
        @SerializedName("objectErrors")
        public List<ObjectError> objectErrors;
    }

    /**
     * One error entry with its message text.
     */
    public static class ObjectError {
        @SerializedName("message")
        public String message;
    }
}
