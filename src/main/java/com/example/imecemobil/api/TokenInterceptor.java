/*
 * Adds a fixed set of headers to every outgoing OkHttp request, including a bearer token, and
 * passes the rebuilt request on down the chain.
 */
package com.example.imecemobil.api;

import com.example.imecemobil.globals.Globals;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        // The token is read from the Globals singleton each time a request is sent, so a token
        // changed later applies to later requests. A null token is sent as the text "Bearer null".
        // Because addHeader appends rather than replaces, a header already on the original request
        // is sent twice.
        builder.addHeader("Authorization", "Bearer " + Globals.getInstance().token)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("accept", "application/json;charset=UTF-8")
                .addHeader("x-rly-corr", "1")
                .addHeader("x-rly-ins-unit", "1")
                .addHeader("x-rly-session", "1")
                .addHeader("x-rly-tenant", "1")
                .addHeader("x-rly-tenant-uuid", "1")
                .addHeader("x-rly-user-id", "1")
                .addHeader("x-rly-user-uuid", "1");

        Request request = builder.build();
        return chain.proceed(request);
    }
}
