/*
 * Builds the Retrofit clients that FAFService runs on. One setting, baseUrl, names the backend
 * host; it points at this machine by default and tests set it to the server they start. The type
 * picks the service: 1 the realm settings, 2 the business gateway (FAFService's /document paths
 * start with a slash and so resolve from the host root), 3 the given realm's identity server.
 * withToken adds TokenInterceptor, which sends the Bearer token kept in Globals.
 */
package com.example.imecemobil.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    public static String baseUrl = "http://localhost:8080/";

    // One connection pool and dispatcher, shared by every client built below.
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static Retrofit getClient(String realm, int type, boolean withToken) {
        String host = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        String url;
        if (type == 1) {
            url = host + "settings/";
        } else if (type == 3) {
            url = host + "auth/realms/" + realm + "/";
        } else {
            url = host + "gateway/";
        }
        OkHttpClient client = httpClient;
        if (withToken) {
            client = httpClient.newBuilder().addInterceptor(new TokenInterceptor()).build();
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
