/*
 * Stand-in for the backend's document service (the real one cannot be had here), served from the
 * host root as FAFService's leading-slash paths ask: /document/api/document/documents with GET by
 * id, GET {id}/base64, POST to store a Base64 file and POST list by document type codes. Documents
 * are JsonObjects in StubServer.documents; a stored file is kept as plain Base64 without breaks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Documents {

    private final StubServer s;

    Documents(StubServer s) {
        this.s = s;
    }

    Http.Reply handle(Http.Req req, List<String> segs) {
        String p = String.join("/", segs);
        if (!p.startsWith("api/document/documents")) throw StubServer.notFound(req);
        s.auth.user(req);
        List<String> rest = segs.subList(3, segs.size());
        if (req.method.equals("POST") && rest.isEmpty()) return create(req);
        if (req.method.equals("POST") && rest.size() == 1 && rest.get(0).equals("list")) return list(req);
        if (req.method.equals("GET") && rest.size() == 1) return get(id(rest.get(0)));
        if (req.method.equals("GET") && rest.size() == 2 && rest.get(1).equals("base64")) {
            return base64(id(rest.get(0)));
        }
        throw StubServer.notFound(req);
    }

    private Http.Reply get(int id) {
        JsonObject doc = find(id);
        JsonObject file = J.copy(J.o(doc, "documentFile"));
        JsonObject document = new JsonObject();
        document.addProperty("id", id);
        document.addProperty("documentTypeCode", J.s(doc, "documentTypeCode"));
        document.addProperty("documentVersionId", J.s(doc, "documentVersionId"));
        document.add("documentFile", file);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("document", document);
        return Http.ok(body);
    }

    private Http.Reply base64(int id) {
        JsonObject doc = find(id);
        JsonObject stored = J.o(doc, "documentFile");
        JsonObject file = new JsonObject();
        file.addProperty("base64Bytes", J.s(stored, "file"));
        file.addProperty("mimeType", J.s(stored, "mimeType"));
        file.addProperty("fileName", J.s(stored, "fileName"));
        file.addProperty("size", J.i(stored, "size"));
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("documentVersionId", J.s(doc, "documentVersionId"));
        result.addProperty("documentTypeCode", J.s(doc, "documentTypeCode"));
        result.add("documentFile", file);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("result", result);
        return Http.ok(body);
    }

    private Http.Reply create(Http.Req req) {
        JsonObject b = req.json();
        JsonObject file = J.o(b, "documentFile");
        String data = J.text(file, "file");
        if (data == null) throw Http.error(400, "EMPTY_FILE", "Dosya boş olamaz");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw Http.error(400, "INVALID_FILE", "Dosya Base64 olarak okunamadı");
        }
        if (bytes.length == 0) throw Http.error(400, "EMPTY_FILE", "Dosya boş olamaz");
        String type = J.text(b, "documentTypeCode");
        if (type == null) throw Http.error(400, "MISSING_DOCUMENT_TYPE", "Doküman tipi boş olamaz");
        String name = J.text(file, "fileName") == null ? "document" : J.text(file, "fileName");
        String mime = J.text(file, "mimeType") == null ? "application/octet-stream" : J.text(file, "mimeType");
        String ext = J.text(file, "fileExtension");
        if (ext == null && name.contains(".")) ext = name.substring(name.lastIndexOf('.') + 1);
        int id = J.nextId(s.documents, 1);
        JsonObject storedFile = new JsonObject();
        storedFile.addProperty("file", Base64.getEncoder().encodeToString(bytes));
        storedFile.addProperty("fileName", name);
        storedFile.addProperty("size", bytes.length);
        storedFile.addProperty("mimeType", mime);
        storedFile.addProperty("fileExtension", ext);
        JsonObject doc = new JsonObject();
        doc.addProperty("id", id);
        doc.addProperty("documentTypeCode", type);
        doc.addProperty("sourceType", J.s(b, "sourceType"));
        doc.addProperty("sourceValue", J.s(b, "sourceValue"));
        doc.addProperty("documentVersionId", "1");
        doc.add("documentFile", storedFile);
        s.documents.add(doc);
        JsonObject body = new JsonObject();
        body.addProperty("entityId", id);
        body.addProperty("success", true);
        return Http.ok(body);
    }

    private Http.Reply list(Http.Req req) {
        Set<String> codes = new HashSet<>();
        for (JsonElement e : J.a(req.json(), "documentTypeCodes")) codes.add(e.getAsString());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : s.documents) {
            if (codes.isEmpty() || codes.contains(J.s(doc, "documentTypeCode"))) found.add(doc);
        }
        found.sort(Comparator.comparing((JsonObject d) -> J.i(d, "id")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject doc : found) {
            JsonObject item = new JsonObject();
            item.addProperty("id", J.i(doc, "id"));
            item.addProperty("documentTypeCode", J.s(doc, "documentTypeCode"));
            item.addProperty("documentVersionId", J.s(doc, "documentVersionId"));
            item.addProperty("fileName", J.s(J.o(doc, "documentFile"), "fileName"));
            item.addProperty("mimeType", J.s(J.o(doc, "documentFile"), "mimeType"));
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("resultList", items);
        return Http.ok(body);
    }

    JsonObject find(Integer id) {
        JsonObject doc = J.byId(s.documents, id);
        if (doc == null) throw Http.error(404, "DOCUMENT_NOT_FOUND", "Doküman bulunamadı");
        return doc;
    }

    private static int id(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw Http.error(400, "INVALID_PARAMETER", "Doküman numarası sayı olmalıdır");
        }
    }
}
