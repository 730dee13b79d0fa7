/*
 * Request body that uploads a document: the file, its document type code, and the source type and
 * value it belongs to.
 */
package com.example.imecemobil.models.request;

import com.example.imecemobil.models.DocumentFile;
import com.google.gson.annotations.SerializedName;

public class CreateDocumentRequest {
    @SerializedName("documentFile")
    public DocumentFile documentFile;

    @SerializedName("documentTypeCode")
    public String documentTypeCode;

    @SerializedName("sourceType")
    public String sourceType;

    @SerializedName("sourceValue")
    public String sourceValue;
}
