/*
 * Reply of the document lookup by id. The file's Base64 text is reached through
 * document.documentFile.file.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class DocumentResponse {
    @SerializedName("document")
    public Document document;

    /**
     * The document record, holding its file.
     */
    public static class Document {
        @SerializedName("documentFile")
        public DocumentFile documentFile;
    }
}
