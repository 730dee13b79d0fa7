/*
 * Reply of the document upload, giving the id of the created document.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class DocumentCreateResponse {
    @SerializedName("entityId")
    public Integer entityId;
}
