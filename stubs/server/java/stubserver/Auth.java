/*
 * Stand-in for the backend's sign-in side (the real identity server cannot be had here): realm
 * settings, the OpenID token endpoint (password and refresh_token grants), SMS and device MFA,
 * device registration, the register flow and the reset-credentials flow, plus the user lookups the
 * gateway serves (user info, user profile, password change). It keeps users, passwords and
 * devices in StubServer's lists and issues random tokens; the sessions below live only in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Auth {

    /** One issued token: whose it is, in which realm, and until when. */
    private static final class Session {
        final String username;
        final String realm;
        final long expiresAt;

        Session(String username, String realm, long expiresAt) {
            this.username = username;
            this.realm = realm;
            this.expiresAt = expiresAt;
        }

        boolean live() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    /** A password login waiting for its second factor: an SMS code or a device signature. */
    private static final class Mfa {
        final String username;
        final String realm;
        final long expiresAt = System.currentTimeMillis() + 10 * 60_000L;
        String smsCode;
        String deviceChallenge;

        Mfa(String username, String realm) {
            this.username = username;
            this.realm = realm;
        }
    }

    /** A register or reset flow: the phone, its SMS code and whether the code was confirmed. */
    private static final class Flow {
        final String phone;
        final String realm;
        final long expiresAt = System.currentTimeMillis() + 30 * 60_000L;
        String smsCode;
        boolean verified;
        String userGroup;

        Flow(String phone, String realm) {
            this.phone = phone;
            this.realm = realm;
        }
    }

    private static final String SMS = "otp-sms";
    private static final int REFRESH_SECONDS = 1800;
    private static final int MAX_FAILED_LOGINS = 5;

    private final StubServer s;
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Mfa> mfaTokens = new HashMap<>();
    private final Map<String, Flow> registerFlows = new HashMap<>();
    private final Map<String, Flow> resetFlows = new HashMap<>();

    Auth(StubServer s) {
        this.s = s;
    }

    // ---------------------------------------------------------------- type 1: realm settings

    Http.Reply settings(Http.Req req, String rest) {
        if (req.method.equals("GET") && rest.equals("realm-settings/realms")) {
            JsonArray list = new JsonArray();
            for (JsonObject realm : s.realms) list.add(J.copy(realm));
            JsonObject body = new JsonObject();
            body.add("realmList", list);
            return Http.ok(body);
        }
        throw StubServer.notFound(req);
    }

    // ---------------------------------------------------------------- type 3: the realm's identity server

    Http.Reply realm(Http.Req req, String realm, String rest) {
        if (J.first(s.realms, "name", realm) == null) {
            throw Http.error(404, oauth("realm_not_found", "Realm does not exist: " + realm));
        }
        String key = req.method + " " + rest;
        switch (key) {
            case "POST protocol/openid-connect/token":
                return token(req, realm);
            case "POST mfa-authenticator/api/v1/mfa/challenge":
                return mfaChallenge(req, realm);
            case "POST mfa-authenticator/api/v1/mfa/oauth2/token":
                return mfaToken(req, realm);
            case "POST mobile-devices/api/v1/devices":
                return registerDevice(req, realm);
            case "POST register-flow/api/v1/registrations-initiate":
                return registrationsInitiate(req, realm);
            case "POST register-flow/api/v1/challenge":
                return registerChallenge(req, realm);
            case "POST register-flow/api/v1/verify-registrations":
                return verifyRegistration(req, realm);
            case "POST register-flow/api/v1/credentials":
                return registerCredentials(req, realm);
            case "POST credential-flow/api/v1/reset-credentials-initiate":
                return resetInitiate(req, realm);
            case "POST credential-flow/api/v1/verify-otp":
                return resetVerifyOtp(req, realm);
            case "POST credential-flow/api/v1/reset-credentials":
                return resetCredentials(req, realm);
            default:
                throw StubServer.notFound(req);
        }
    }

    private Http.Reply token(Http.Req req, String realm) {
        Map<String, String> f = req.form();
        String clientId = f.get("client_id");
        if (clientId == null || !s.clients.contains(clientId)) {
            throw Http.error(401, oauth("invalid_client", "Invalid client credentials"));
        }
        String grant = f.get("grant_type");
        if ("refresh_token".equals(grant)) {
            Session old = refreshTokens.remove(f.get("refresh_token"));
            if (old == null || !old.live() || !old.realm.equals(realm)) {
                throw Http.error(400, oauth("invalid_grant", "Token is not active"));
            }
            return Http.ok(issue(old.username, realm));
        }
        if (!"password".equals(grant)) {
            throw Http.error(400, oauth("unsupported_grant_type", "Unsupported grant_type"));
        }
        String username = J.digits(f.get("username"));
        JsonObject user = user(realm, username);
        if (user == null) {
            throw Http.error(401, oauth("invalid_grant", "Invalid user credentials"));
        }
        if (J.b(user, "blocked")) {
            throw Http.error(400, oauth("user_blocked", "User is blocked"));
        }
        if (!String.valueOf(f.get("password")).equals(J.s(user, "password"))) {
            int failed = (J.i(user, "failedLogins") == null ? 0 : J.i(user, "failedLogins")) + 1;
            user.addProperty("failedLogins", failed);
            if (failed >= MAX_FAILED_LOGINS) user.addProperty("blocked", true);
            throw Http.error(401, oauth("invalid_grant", "Invalid user credentials"));
        }
        user.addProperty("failedLogins", 0);
        if (J.b(user, "passwordExpired")) {
            throw Http.error(400, oauth("password_expired", "Password has expired"));
        }
        String mfaToken = randomToken();
        Mfa mfa = new Mfa(username, realm);
        mfaTokens.put(mfaToken, mfa);
        JsonObject device = device(f.get("device_id"));
        if (device != null && username.equals(J.s(device, "username")) && realm.equals(J.s(device, "realm"))) {
            byte[] challenge = new byte[24];
            s.random.nextBytes(challenge);
            mfa.deviceChallenge = Base64.getEncoder().encodeToString(challenge);
            JsonObject body = oauth("mfa_required", "Device verification required");
            body.addProperty("mfa_token", mfaToken);
            body.addProperty("device_challenge", mfa.deviceChallenge);
            throw Http.error(401, body);
        }
        mfa.smsCode = s.sendSms(username, "login");
        JsonObject body = oauth("mfa_required_send_sms", "An SMS code was sent");
        body.addProperty("mfa_token", mfaToken);
        throw Http.error(401, body);
    }

    private Http.Reply mfaChallenge(Http.Req req, String realm) {
        JsonObject b = req.json();
        Mfa mfa = liveMfa(J.s(b, "mfaToken"), realm);
        if (!SMS.equals(J.s(b, "challengeType"))) {
            throw Http.error(400, "INVALID_CHALLENGE_TYPE", "Desteklenmeyen doğrulama tipi");
        }
        mfa.deviceChallenge = null;
        mfa.smsCode = s.sendSms(mfa.username, "login resend");
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("challengeType", SMS);
        return Http.ok(body);
    }

    private Http.Reply mfaToken(Http.Req req, String realm) {
        JsonObject b = req.json();
        if (J.has(b, "otp_code") || J.has(b, "mfa_token")) {
            String token = J.s(b, "mfa_token");
            Mfa mfa = liveMfa(token, realm);
            if (mfa.smsCode == null || !mfa.smsCode.equals(J.s(b, "otp_code"))) {
                throw Http.error(400, oauth("INVALID_OTP_CODE", "Invalid OTP code"));
            }
            mfaTokens.remove(token);
            return Http.ok(issue(mfa.username, realm));
        }
        String token = J.s(b, "mfaToken");
        Mfa mfa = liveMfa(token, realm);
        String deviceId = J.s(b, "deviceID");
        JsonObject device = device(deviceId);
        if (mfa.deviceChallenge == null || device == null || !mfa.username.equals(J.s(device, "username"))
                || !realm.equals(J.s(device, "realm"))) {
            throw Http.error(400, oauth("device_not_registered", "Device is not registered for this user"));
        }
        String signed = sha512Base64(deviceId) + "|" + mfa.deviceChallenge;
        if (!verify(J.s(device, "devicePublicKey"), signed, J.s(b, "deviceVerifier"))) {
            throw Http.error(400, oauth("invalid_device_verifier", "Device signature does not verify"));
        }
        mfaTokens.remove(token);
        return Http.ok(issue(mfa.username, realm));
    }

    private Http.Reply registerDevice(Http.Req req, String realm) {
        JsonObject user = user(req);
        if (!realm.equals(J.s(user, "realm"))) throw unauthorized();
        JsonObject b = req.json();
        String deviceId = J.text(b, "deviceId");
        String publicKey = J.text(b, "devicePublicKey");
        if (deviceId == null || publicKey == null || publicKey(publicKey) == null) {
            throw Http.error(400, "INVALID_DEVICE", "Cihaz kimliği ve açık anahtar gereklidir");
        }
        String validation = J.text(b, "deviceValidationInfo");
        if (validation != null && !validation.equals(sha512Base64(deviceId))) {
            throw Http.error(400, "INVALID_DEVICE", "Cihaz doğrulama bilgisi hatalı");
        }
        s.devices.removeIf(d -> deviceId.equals(J.s(d, "deviceId")));
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.addProperty("username", J.s(user, "username"));
        device.addProperty("userUuid", J.s(user, "userUuid"));
        device.addProperty("realm", realm);
        device.addProperty("deviceModel", J.s(b, "deviceModel"));
        device.addProperty("deviceValidationInfo", validation);
        device.addProperty("devicePublicKey", publicKey);
        device.addProperty("registeredAt", J.today());
        s.devices.add(device);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("deviceId", deviceId);
        JsonArray list = new JsonArray();
        for (JsonObject d : s.devices) {
            if (J.s(user, "username").equals(J.s(d, "username")) && realm.equals(J.s(d, "realm"))) {
                JsonObject item = new JsonObject();
                item.addProperty("deviceId", J.s(d, "deviceId"));
                item.addProperty("deviceModel", J.s(d, "deviceModel"));
                list.add(item);
            }
        }
        body.add("devices", list);
        return Http.ok(body);
    }

    // ---------------------------------------------------------------- register flow

    private Http.Reply registrationsInitiate(Http.Req req, String realm) {
        String phone = J.digits(J.s(req.json(), "username"));
        if (phone == null || phone.length() != 10) {
            throw Http.error(400, "INVALID_PHONE_NUMBER", "Geçersiz telefon numarası");
        }
        if (user(realm, phone) != null) {
            throw Http.error(409, "USER_ALREADY_EXISTS", "Bu telefon numarası ile kayıtlı kullanıcı bulunmaktadır");
        }
        Flow flow = new Flow(phone, realm);
        flow.smsCode = s.sendSms(phone, "sign-up");
        String token = randomToken();
        registerFlows.put(token, flow);
        return Http.ok(registerReply(token));
    }

    private Http.Reply registerChallenge(Http.Req req, String realm) {
        String token = req.bearer();
        Flow flow = flow(registerFlows, token, realm);
        JsonObject b = req.json();
        if (!SMS.equals(J.s(b, "challengeType"))) {
            throw Http.error(400, "INVALID_CHALLENGE_TYPE", "Desteklenmeyen doğrulama tipi");
        }
        String mobile = J.digits(J.s(b, "mobileNumber"));
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(flow.phone)) {
            throw Http.error(400, "INVALID_PHONE_NUMBER", "Telefon numarası bu kayıt akışına ait değil");
        }
        flow.verified = false;
        flow.smsCode = s.sendSms(flow.phone, "sign-up resend");
        return Http.ok(registerReply(token));
    }

    private Http.Reply verifyRegistration(Http.Req req, String realm) {
        String token = req.bearer();
        Flow flow = flow(registerFlows, token, realm);
        JsonObject b = req.json();
        if (flow.smsCode == null || !flow.smsCode.equals(J.s(b, "otpCode"))) {
            throw Http.error(400, "INVALID_OTP_CODE", "Hatalı doğrulama kodu");
        }
        flow.verified = true;
        flow.smsCode = null;
        flow.userGroup = J.text(b, "userGroupName") == null ? "BENEFICIARY" : J.text(b, "userGroupName");
        registerFlows.remove(token);
        String next = randomToken();
        registerFlows.put(next, flow);
        return Http.ok(registerReply(next));
    }

    private Http.Reply registerCredentials(Http.Req req, String realm) {
        String token = req.bearer();
        Flow flow = flow(registerFlows, token, realm);
        if (!flow.verified) throw Http.error(400, "OTP_NOT_VERIFIED", "Telefon numarası doğrulanmadı");
        String password = checkedPassword(req.json());
        if (user(realm, flow.phone) != null) {
            throw Http.error(409, "USER_ALREADY_EXISTS", "Bu telefon numarası ile kayıtlı kullanıcı bulunmaktadır");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userUuid", UUID.randomUUID().toString());
        user.addProperty("username", flow.phone);
        user.addProperty("password", password);
        user.addProperty("realm", realm);
        user.addProperty("clientName", "ui-smartfarmuimobil-client");
        user.addProperty("profileName", profileForGroup(flow.userGroup));
        user.addProperty("userGroup", flow.userGroup);
        user.addProperty("failedLogins", 0);
        user.addProperty("blocked", false);
        user.addProperty("passwordExpired", false);
        s.users.add(user);
        registerFlows.remove(token);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("userId", J.s(user, "userUuid"));
        return Http.ok(body);
    }

    // ---------------------------------------------------------------- reset-credentials flow

    private Http.Reply resetInitiate(Http.Req req, String realm) {
        String phone = J.digits(J.s(req.json(), "userName"));
        JsonObject user = user(realm, phone);
        if (user == null) throw Http.error(404, "USER_NOT_FOUND", "Kullanıcı bulunamadı");
        Flow flow = new Flow(phone, realm);
        flow.smsCode = s.sendSms(phone, "password reset");
        String token = randomToken();
        resetFlows.put(token, flow);
        JsonObject body = new JsonObject();
        body.addProperty("resetFlowToken", token);
        return Http.ok(body);
    }

    private Http.Reply resetVerifyOtp(Http.Req req, String realm) {
        String token = req.bearer();
        Flow flow = flow(resetFlows, token, realm);
        if (flow.smsCode == null || !flow.smsCode.equals(J.s(req.json(), "otpCode"))) {
            throw Http.error(400, "INVALID_OTP_CODE", "Hatalı doğrulama kodu");
        }
        flow.verified = true;
        flow.smsCode = null;
        resetFlows.remove(token);
        String next = randomToken();
        resetFlows.put(next, flow);
        JsonObject body = new JsonObject();
        body.addProperty("resetFlowToken", next);
        return Http.ok(body);
    }

    private Http.Reply resetCredentials(Http.Req req, String realm) {
        String token = req.bearer();
        Flow flow = flow(resetFlows, token, realm);
        if (!flow.verified) throw Http.error(400, "OTP_NOT_VERIFIED", "Doğrulama kodu onaylanmadı");
        String password = checkedPassword(req.json());
        JsonObject user = user(realm, flow.phone);
        if (user == null) throw Http.error(404, "USER_NOT_FOUND", "Kullanıcı bulunamadı");
        user.addProperty("password", password);
        user.addProperty("blocked", false);
        user.addProperty("failedLogins", 0);
        user.addProperty("passwordExpired", false);
        resetFlows.remove(token);
        JsonObject body = new JsonObject();
        body.addProperty("message", "Password changed");
        return Http.ok(body);
    }

    // ---------------------------------------------------------------- served on the gateway

    /** GET fafprofile/api/v1/profile/user/info/android: the caller, from its bearer token. */
    Http.Reply userInfo(Http.Req req) {
        JsonObject user = user(req);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("userUuid", J.s(user, "userUuid"));
        body.addProperty("timestamp", System.currentTimeMillis());
        body.addProperty("correlationId", UUID.randomUUID().toString());
        return Http.ok(body);
    }

    /** GET iamusers/api/v1/users/{userid}: the user's client profiles. */
    Http.Reply userProfile(Http.Req req, String userId) {
        user(req);
        JsonObject user = J.first(s.users, "userUuid", userId);
        if (user == null) throw Http.error(404, "USER_NOT_FOUND", "Kullanıcı bulunamadı");
        JsonObject profile = new JsonObject();
        profile.addProperty("clientName", J.s(user, "clientName"));
        profile.addProperty("profileName", J.s(user, "profileName"));
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        JsonObject result = new JsonObject();
        result.addProperty("userId", userId);
        result.add("clientProfiles", profiles);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("result", result);
        return Http.ok(body);
    }

    /**
     * PUT iamusers/api/subject/users/self/change-password. The caller is found from its access
     * token or, as the settings screens send it, from the token of a password reset it started.
     */
    Http.Reply changePassword(Http.Req req) {
        String token = req.bearer();
        JsonObject user = null;
        Session session = token == null ? null : accessTokens.get(token);
        if (session != null && session.live()) {
            user = user(session.realm, session.username);
        } else {
            Flow flow = token == null ? null : resetFlows.get(token);
            if (flow != null && System.currentTimeMillis() < flow.expiresAt) user = user(flow.realm, flow.phone);
        }
        if (user == null) throw unauthorized();
        JsonObject b = req.json();
        if (!String.valueOf(J.s(b, "oldPassword")).equals(J.s(user, "password"))) {
            throw Http.error(400, "INVALID_OLD_PASSWORD", "Mevcut şifre hatalı");
        }
        String password = J.s(b, "newPassword");
        if (password == null || password.isEmpty() || !password.equals(J.s(b, "confirmPassword"))) {
            throw Http.error(400, "PASSWORD_MISMATCH", "Şifreler aynı olmalıdır");
        }
        user.addProperty("password", password);
        JsonObject body = new JsonObject();
        body.addProperty("message", "Password changed");
        return Http.ok(body);
    }

    /** The user of a live access token in the Authorization header; otherwise 401. */
    JsonObject user(Http.Req req) {
        String token = req.bearer();
        Session session = token == null ? null : accessTokens.get(token);
        if (session == null || !session.live()) throw unauthorized();
        JsonObject user = user(session.realm, session.username);
        if (user == null) throw unauthorized();
        return user;
    }

    JsonObject user(String realm, String username) {
        if (username == null) return null;
        for (JsonObject u : s.users) {
            if (username.equals(J.s(u, "username")) && realm.equals(J.s(u, "realm"))) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject issue(String username, String realm) {
        String access = randomToken();
        String refresh = randomToken();
        long now = System.currentTimeMillis();
        accessTokens.put(access, new Session(username, realm, now + s.accessTokenSeconds * 1000L));
        refreshTokens.put(refresh, new Session(username, realm, now + REFRESH_SECONDS * 1000L));
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", access);
        body.addProperty("refreshToken", refresh);
        body.addProperty("expiresIn", s.accessTokenSeconds);
        body.addProperty("refreshExpiresIn", REFRESH_SECONDS);
        body.addProperty("tokenType", "Bearer");
        return body;
    }

    private Mfa liveMfa(String token, String realm) {
        Mfa mfa = token == null ? null : mfaTokens.get(token);
        if (mfa == null || System.currentTimeMillis() > mfa.expiresAt || !mfa.realm.equals(realm)) {
            throw Http.error(401, oauth("invalid_mfa_token", "MFA token is not active"));
        }
        return mfa;
    }

    private Flow flow(Map<String, Flow> flows, String token, String realm) {
        Flow flow = token == null ? null : flows.get(token);
        if (flow == null || System.currentTimeMillis() > flow.expiresAt || !flow.realm.equals(realm)) {
            throw unauthorized();
        }
        return flow;
    }

    private JsonObject device(String deviceId) {
        return deviceId == null || deviceId.isEmpty() ? null : J.first(s.devices, "deviceId", deviceId);
    }

    private static String checkedPassword(JsonObject b) {
        String password = J.s(b, "password");
        if (password == null || password.isEmpty()) throw Http.error(400, "EMPTY_PASSWORD", "Şifre boş olamaz");
        if (!password.equals(J.s(b, "confirmPassword"))) {
            throw Http.error(400, "PASSWORD_MISMATCH", "Şifreler birbiri ile eşleşmiyor");
        }
        return password;
    }

    private static String profileForGroup(String group) {
        if ("SUPPLIER".equals(group)) return "SupplierProfile";
        return "BeneficiaryProfile";
    }

    private static JsonObject registerReply(String token) {
        JsonObject body = new JsonObject();
        body.addProperty("registerFlowToken", token);
        body.addProperty("status", "success");
        return body;
    }

    static JsonObject oauth(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return body;
    }

    static Http.ApiError unauthorized() {
        return Http.error(401, oauth("invalid_token", "Missing or invalid bearer token"));
    }

    private String randomToken() {
        byte[] bytes = new byte[32];
        s.random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Base64 of SHA-512, as EncryptionUtils.hash makes it. */
    static String sha512Base64(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            return Base64.getEncoder().encodeToString(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device key as DeviceRegisterFragment sends it ("exponent|modulus", each Base64 of the
     * big-endian bytes), or a Base64 X.509 key; null when it is neither.
     */
    static PublicKey publicKey(String text) {
        try {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            if (text.contains("|")) {
                String[] parts = text.split("\\|", 2);
                BigInteger exponent = new BigInteger(1, Base64.getMimeDecoder().decode(parts[0]));
                BigInteger modulus = new BigInteger(1, Base64.getMimeDecoder().decode(parts[1]));
                return rsa.generatePublic(new RSAPublicKeySpec(modulus, exponent));
            }
            return rsa.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(text)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Checks an RSA signature made as EncryptionUtils.rsaSign makes it (SHA512withRSA). */
    static boolean verify(String publicKey, String data, String signature) {
        try {
            PublicKey key = publicKey(publicKey);
            if (key == null || signature == null) return false;
            Signature sig = Signature.getInstance("SHA512withRSA");
            sig.initVerify(key);
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
