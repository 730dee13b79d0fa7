/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on this machine
 * (the JDK's com.sun.net.httpserver and gson), in memory, for the tests and for running the app by
 * hand. It loads /stubserver/seed.json from the class path and serves every FAFService endpoint the
 * app calls under three roots that APIClient uses:
 *   <url>settings/            realm settings (type 1)
 *   <url>gateway/             business gateway (type 2); /document/... from the host root
 *   <url>auth/realms/<realm>/ the realm's identity server (type 3)
 * State is kept as gson JsonObjects in the public lists below, so a test can check what the server
 * now holds; every answer is computed from them. SMS codes are random, printed to System.out and
 * kept for lastSmsCode. Start alone with: java -cp <gson.jar>:<classes> stubserver.StubServer 8080
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    // What the server holds, one list of JsonObjects per entity, loaded from the seed.
    public final List<JsonObject> realms = list();
    public final List<JsonObject> customerDomains = list();
    public final List<JsonObject> users = list();
    public final List<JsonObject> devices = list();
    public final List<JsonObject> productTypes = list();
    public final List<JsonObject> units = list();
    public final List<JsonObject> cities = list();
    public final List<JsonObject> provinces = list();
    public final List<JsonObject> banks = list();
    public final List<JsonObject> farmOwnerships = list();
    public final List<JsonObject> farmIrrigationMethods = list();
    public final List<JsonObject> farmPlantedProducts = list();
    public final List<JsonObject> profiles = list();
    public final List<JsonObject> beneficiaries = list();
    /** Requests to create a beneficiary: PREREGISTERED (by an agent), STARTED (sent), APPROVED. */
    public final List<JsonObject> beneficiaryRequests = list();
    public final List<JsonObject> suppliers = list();
    public final List<JsonObject> products = list();
    public final List<JsonObject> applicationRequests = list();
    public final List<JsonObject> applications = list();
    public final List<JsonObject> advanceProcesses = list();
    public final List<JsonObject> disbursementProcesses = list();
    public final List<JsonObject> disbursements = list();
    public final List<JsonObject> documents = list();
    public final List<JsonObject> agreements = list();
    /** Bank products the home page lists (name, validity dates, url, image document). */
    public final List<JsonObject> bankProducts = list();
    /** OAuth client ids the token endpoint accepts. */
    public final Set<String> clients = ConcurrentHashMap.newKeySet();
    /** Last SMS code per phone number (digits only), whichever flow sent it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Lifetime of the access tokens it issues, in seconds. */
    public volatile int accessTokenSeconds = 300;

    final SecureRandom random = new SecureRandom();
    final Auth auth = new Auth(this);
    final Business business = new Business(this);
    final Documents docs = new Documents(this);

    private HttpServer http;
    private ExecutorService executor;

    private StubServer() {
    }

    /** Starts a server with the seed data on the port (0 = any free port) of this machine. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        s.load();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** "http://localhost:PORT/" */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone number, or null if none was sent. */
    public String lastSmsCode(String phoneNumber) {
        return smsCodes.get(J.digits(phoneNumber));
    }

    /** "Sends" a random 6-digit code: prints it and keeps it for lastSmsCode. */
    String sendSms(String phoneNumber, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(J.digits(phoneNumber), code);
        System.out.println("[stub-server] SMS to " + phoneNumber + " (" + purpose + "): " + code);
        return code;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stub-server] listening on " + server.url());
        Object forever = new Object();
        synchronized (forever) {
            try {
                forever.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static List<JsonObject> list() {
        return new CopyOnWriteArrayList<>();
    }

    private void load() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the class path");
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        fill(seed, "realms", realms);
        fill(seed, "customerDomains", customerDomains);
        fill(seed, "users", users);
        fill(seed, "devices", devices);
        fill(seed, "productTypes", productTypes);
        fill(seed, "units", units);
        fill(seed, "cities", cities);
        fill(seed, "provinces", provinces);
        fill(seed, "banks", banks);
        fill(seed, "farmOwnerships", farmOwnerships);
        fill(seed, "farmIrrigationMethods", farmIrrigationMethods);
        fill(seed, "farmPlantedProducts", farmPlantedProducts);
        fill(seed, "profiles", profiles);
        fill(seed, "beneficiaries", beneficiaries);
        fill(seed, "beneficiaryRequests", beneficiaryRequests);
        fill(seed, "suppliers", suppliers);
        fill(seed, "products", products);
        fill(seed, "applicationRequests", applicationRequests);
        fill(seed, "applications", applications);
        fill(seed, "advanceProcesses", advanceProcesses);
        fill(seed, "disbursementProcesses", disbursementProcesses);
        fill(seed, "disbursements", disbursements);
        fill(seed, "documents", documents);
        fill(seed, "agreements", agreements);
        fill(seed, "bankProducts", bankProducts);
        for (JsonElement e : J.a(seed, "clients")) clients.add(e.getAsString());
    }

    private static void fill(JsonObject seed, String key, List<JsonObject> into) {
        JsonArray arr = J.a(seed, key);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : arr) items.add(e.getAsJsonObject());
        into.addAll(items);
    }

    private void handle(HttpExchange ex) throws IOException {
        Http.Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Http.Req req = new Http.Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders());
            synchronized (this) {
                reply = route(req);
            }
        } catch (Http.ApiError e) {
            reply = new Http.Reply(e.status, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Http.Reply(500, Http.error(500, "INTERNAL_ERROR", String.valueOf(e)).body);
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private Http.Reply route(Http.Req req) {
        String[] parts = req.path.replaceAll("^/+", "").split("/");
        List<String> segs = new ArrayList<>();
        for (String p : parts) {
            if (!p.isEmpty()) segs.add(Http.decode(p));
        }
        if (segs.size() >= 1 && segs.get(0).equals("settings")) {
            return auth.settings(req, String.join("/", segs.subList(1, segs.size())));
        }
        if (segs.size() >= 3 && segs.get(0).equals("auth") && segs.get(1).equals("realms")) {
            return auth.realm(req, segs.get(2), String.join("/", segs.subList(3, segs.size())));
        }
        if (segs.size() >= 1 && segs.get(0).equals("gateway")) {
            return business.handle(req, segs.subList(1, segs.size()));
        }
        if (segs.size() >= 1 && segs.get(0).equals("document")) {
            return docs.handle(req, segs.subList(1, segs.size()));
        }
        throw notFound(req);
    }

    static Http.ApiError notFound(Http.Req req) {
        return Http.error(404, "NOT_FOUND", "No such endpoint: " + req.method + " " + req.path);
    }
}
