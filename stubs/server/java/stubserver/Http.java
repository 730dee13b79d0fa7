/*
 * Stand-in for the backend (the real services cannot be had here): the request and reply helpers
 * that the other stubserver classes share. Req wraps one exchange (method, path, query, body,
 * bearer token), Reply is what a route answers, and ApiError carries an error status with a JSON
 * body shaped like the app's ErrorResponse (error, responseMessage, fault.objectErrors[].message).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {

    private Http() {
    }

    /** One request as the routes see it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        final Headers headers;

        Req(String method, String path, String rawQuery, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = pairs(rawQuery);
            this.body = body == null ? "" : body;
            this.headers = headers;
        }

        /** The query value, or null when it is absent or empty. */
        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        Integer qInt(String name) {
            String v = q(name);
            if (v == null) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw error(400, "INVALID_PARAMETER", name + " sayı olmalıdır");
            }
        }

        /** The body read as a form (application/x-www-form-urlencoded). */
        Map<String, String> form() {
            return pairs(body);
        }

        /** The body read as a JSON object; an empty body gives an empty object. */
        JsonObject json() {
            if (body.isBlank()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(body);
                if (!e.isJsonObject()) throw error(400, "INVALID_BODY", "JSON nesnesi bekleniyor");
                return e.getAsJsonObject();
            } catch (RuntimeException e) {
                if (e instanceof ApiError) throw e;
                throw error(400, "INVALID_BODY", "Geçersiz JSON");
            }
        }

        /** The token of an "Authorization: Bearer x" header, or null without one. */
        String bearer() {
            String h = headers.getFirst("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            return h.substring(7).trim();
        }
    }

    /** A route's answer: a status and a JSON body, or no body at all. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** HTTP 200 with an empty body, for the Call&lt;Void&gt; endpoints. */
    static Reply empty() {
        return new Reply(200, null);
    }

    /** An error reply; thrown by routes and turned into the response by StubServer. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** An error in the business services' shape (ErrorResponse in the app). */
    static ApiError error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", code);
        body.addProperty("error_description", message);
        body.addProperty("responseMessage", message);
        body.addProperty("success", false);
        JsonObject fault = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("message", message);
        errors.add(one);
        fault.add("objectErrors", errors);
        body.add("fault", fault);
        return new ApiError(status, body);
    }

    /** An error with a body of its own (the OpenID-style token errors). */
    static ApiError error(int status, JsonObject body) {
        return new ApiError(status, body);
    }

    /** Splits "a=1&&b=2" style text into pairs, skipping the empty pairs paths ending in "&" give. */
    static Map<String, String> pairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
