/*
 * One document found by the document list query, given by its id.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class DocumentListResultItemResponse {
    @SerializedName("id")
    public Integer id;
}
