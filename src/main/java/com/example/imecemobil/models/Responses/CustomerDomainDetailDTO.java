/*
 * Gson-mapped detail of one customer domain: image, name, credentials, certificate, client id and
 * secret, and a domain id. Only the image and name are public; the other fields are private and
 * have no accessors here, so Gson alone fills them.
 */
package com.example.imecemobil.models.Responses;

import com.google.gson.annotations.SerializedName;

public class CustomerDomainDetailDTO {
    @SerializedName("domainImage")
        public String domainImage;
    @SerializedName("domainName")
        public String domainName;
    @SerializedName("username")
        private String username;
    @SerializedName("password")
        private String password;
    @SerializedName("certificate")
        private String certificate;
    @SerializedName("clientId")
        private String clientId;
    @SerializedName("clientSecret")
        private String clientSecret;
    @SerializedName("domainId")
        private Long domainId;
}
