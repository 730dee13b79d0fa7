/*
 * Bank product shown in the bank product list: id, name, validity dates, a link, and an attached
 * document given by id, whose Base64 content can be stored in documentFile.
 */
package com.example.imecemobil.models;

import com.google.gson.annotations.SerializedName;

public class BankProduct {
    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName("startDate")
    public String startDate;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("url")
    public String url;

    @SerializedName("documentId")
    public Integer documentId;

    @SerializedName("documentFile")
    public String documentFile;

    /**
     * Replaces documentFile, for example with the Base64 text fetched for documentId.
     */
    public void setDocumentFile(String documentFile) {
        this.documentFile = documentFile;
    }
}
