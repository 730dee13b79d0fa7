/*
 * Reply of the Base64 document lookup. The result carries the document id, its version id, and the
 * file as Base64 bytes with its MIME type.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class DocumentBase64Response {
    @SerializedName("result")
    public Result result;

    /**
     * The document record with its id, version id and file.
     */
    public static class Result {
        @SerializedName("id")
        public Integer id;

        @SerializedName("documentVersionId")
        public String documentVersionId;

        @SerializedName("documentFile")
        public Base64File documentFile;
    }

    /**
     * File content as Base64 text with its MIME type.
     */
    public static class Base64File {
        @SerializedName("base64Bytes")
        public String base64Bytes;

        @SerializedName("mimeType")
        public String mimeType;
    }
}
