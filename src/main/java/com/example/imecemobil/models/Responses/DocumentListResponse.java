/*
 * Reply of the document list query.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListResponse {
    @SerializedName("resultList")
    public List<DocumentListResultItemResponse> resultList;
}
