/*
 * Request body of the document list query, filtering by document type codes.
 */
package com.example.imecemobil.models.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListRequest {
    @SerializedName("documentTypeCodes")
    public List<String> documentTypeCodes;
}
