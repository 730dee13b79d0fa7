/*
 * Stand-in for the backend (the real services cannot be had here): small gson helpers for the
 * stored JsonObjects (null-safe reads, finding a record by id or field, next ids, copies) and the
 * value formats the app parses (dates yyyy-MM-dd, money with two decimals, digits-only phones).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

final class J {

    private J() {
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static String s(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The string value, or null when it is missing or blank. */
    static String text(JsonObject o, String k) {
        String v = s(o, k);
        return v == null || v.isBlank() ? null : v.trim();
    }

    static Integer i(JsonObject o, String k) {
        if (!has(o, k)) return null;
        try {
            return new BigDecimal(o.get(k).getAsString().trim()).intValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean b(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }

    static JsonObject o(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static JsonArray a(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static JsonObject byId(List<JsonObject> list, Integer id) {
        if (id == null) return null;
        for (JsonObject o : list) {
            if (id.equals(i(o, "id"))) return o;
        }
        return null;
    }

    static JsonObject first(List<JsonObject> list, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list) {
            if (value.equals(s(o, key))) return o;
        }
        return null;
    }

    static int nextId(List<JsonObject> list, int floor) {
        int max = floor - 1;
        for (JsonObject o : list) {
            Integer id = i(o, "id");
            if (id != null && id > max) max = id;
        }
        return max + 1;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static JsonElement nullable(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    static JsonPrimitive str(String s) {
        return s == null ? null : new JsonPrimitive(s);
    }

    static String digits(String s) {
        return s == null ? null : s.replaceAll("\\D+", "");
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A decimal from text that may use a comma; null for missing or unreadable text. */
    static BigDecimal dec(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return new BigDecimal(s.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Money as the app expects it: always two decimals ("1250.00"). */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A quantity without trailing zeros ("12.5", "50"). */
    static String qty(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return (s.scale() < 0 ? s.setScale(0) : s).toPlainString();
    }
}
