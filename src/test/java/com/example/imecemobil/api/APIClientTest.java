/*
 * Tests APIClient and RefreshToken by calling the service interfaces directly against the stub
 * server, with no screens involved. setUp restarts the server and clears the Globals session
 * through TestSupport, then sets the realm. The login helper runs the same chain the login screens
 * use: a password grant answered with an MFA challenge, then the SMS code read back from the
 * server, then tokens. The tests use it to check the realm list, the bearer token on gateway calls
 * and timed token renewal.
 */
package com.example.imecemobil.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.imecemobil.TestSupport;
import com.example.imecemobil.auth.RefreshToken;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.TokenResponse;
import com.example.imecemobil.models.request.MFATokenOTPRequest;
import com.example.imecemobil.models.Responses.MFATokenResponse;
import com.example.imecemobil.models.Responses.RealmResponse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class APIClientTest {
    private StubServer server;
    private Globals globals;

    /**
     * A fresh server and a null Globals instance for each test, so tokens set by one test never
     * reach the next.
     */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        globals = Globals.getInstance();
        globals.realm = "ornekkoop";
    }

    /** Logs the seeded beneficiary in through the identity server, as the login screens do. */
    private MFATokenResponse login() throws Exception {
        FAFService auth = APIClient.getClient("ornekkoop", 3, false).create(FAFService.class);
        // The password grant is expected to fail with an MFA challenge, so the JSON comes from
        // errorBody() and not body(); the error code asserted next confirms which challenge it is.
        TokenResponse challenge = new Gson().fromJson(auth.token("ui-smartfarmuimobil-client", "5321112233",
                "123456", "password").execute().errorBody().string(), TokenResponse.class);
        assertEquals("mfa_required_send_sms", challenge.error);
        MFATokenOTPRequest otp = new MFATokenOTPRequest();
        otp.mfa_token = challenge.mfa_token;
        // The code is the one the server recorded for this phone when it answered the grant above.
        otp.otp_code = server.lastSmsCode("5321112233");
        return auth.mfaToken(otp).execute().body();
    }

    @Test
    public void realmsAndTheStoredTokenReachTheirServices() throws Exception {
        // The realm list is fetched with a null realm.
        RealmResponse realms = APIClient.getClient(null, 1, false).create(FAFService.class).getRealms().execute().body();
        assertTrue(realms.realmList.stream().anyMatch(realm -> "ornekkoop".equals(realm.name)));

        // One client is built and reused; only globals.token changes between the two calls, and
        // the status follows it, from 401 with a bad token to 200 with a real one.
        FAFService gateway = APIClient.getClient("ornekkoop", 2, true).create(FAFService.class);
        globals.token = "not-a-token";
        assertEquals(401, gateway.userInfo().execute().code());
        globals.token = login().accessToken;
        assertEquals(200, gateway.userInfo().execute().code());
    }

    @Test
    public void tokenIsRefreshedBeforeItExpires() throws Exception {
        // Four-second tokens let the refresh fire inside the test, from the expiresIn handed to
        // refreshTokenForSecond.
        server.accessTokenSeconds = 4;
        MFATokenResponse tokens = login();
        globals.token = tokens.accessToken;
        globals.refreshToken = tokens.refreshToken;
        new RefreshToken().refreshTokenForSecond(tokens.expiresIn);

        // Three seconds of looper time reach the scheduled refresh; waitFor then gives the network
        // call time to answer and store new tokens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestSupport.waitFor(() -> !tokens.accessToken.equals(globals.token)));
        assertNotEquals(tokens.refreshToken, globals.refreshToken);
        assertEquals(200, APIClient.getClient("ornekkoop", 2, true).create(FAFService.class).userInfo().execute().code());

        // A second change after another three seconds shows that the refresh schedules itself
        // again with the new token.
        String second = globals.token;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestSupport.waitFor(() -> !second.equals(globals.token)));
    }
}
