/*
 * File content of a document: Base64 text, file name, size in bytes, MIME type and extension. Used
 * both when uploading a document and when reading one back.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class DocumentFile {
    @SerializedName("file")
    public String file;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("size")
    public Long size;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("fileExtension")
    public String fileExtension;
}
