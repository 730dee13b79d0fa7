/*
 * Request body carrying a username, built once through the constructor.
 */
package com.example.imecemobil.models;

public class CheckPhoneRequest {

    /**
     * This field has no annotation, so Gson writes it under the key "username".
     */
    String username;
    public CheckPhoneRequest(  String username){
        this.username = username;

    }
}
