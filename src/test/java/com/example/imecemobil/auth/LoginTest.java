/*
 * Runs the login screens of StartPageActivity end to end against the stub server, through the Flow
 * helpers. It covers password plus SMS code leading to HomeActivity or SupplierActivity depending
 * on the user, refusal of a wrong password or code, resend after the countdown, login from a
 * registered device without SMS, remember-me and the password eye, the agreement update screen,
 * and the message each failing step shows. Cases are set up by editing the server's lists in place
 * (documents, devices, users, suppliers, agreements) and the shared preferences. Results are read
 * from the navigation destination, the next started activity or the latest dialog.
 */
package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.idle;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startPage;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.text;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.auth.Flow.BENEFICIARY;
import static com.example.imecemobil.auth.Flow.SUPPLIER;
import static com.example.imecemobil.auth.Flow.dest;
import static com.example.imecemobil.auth.Flow.dialogMessage;
import static com.example.imecemobil.auth.Flow.login;
import static com.example.imecemobil.auth.Flow.nav;
import static com.example.imecemobil.auth.Flow.loginWithSms;
import static com.example.imecemobil.auth.Flow.openLogin;
import static com.example.imecemobil.auth.Flow.prefs;
import static com.example.imecemobil.auth.Flow.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.imecemobil.HomeActivity;
import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.SupplierActivity;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.utils.EncryptionUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J6 login with password and SMS code, J7 device login, J8 remember me and the eye, J13 KVKK update. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // A new server and a cleared Globals session for each test, so seeded data edited by one
        // test is fresh for the next.
        startServer();
    }

    @Test
    public void beneficiaryLogsInWithSmsCode() {
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, BENEFICIARY, "123456");
        // A finished login hands off to another activity, so the result is read from the started
        // intent and not from a destination.
        assertEquals(HomeActivity.class.getName(), startedActivity(a));
    }

    @Test
    public void supplierUserEndsInSupplierActivity() {
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, SUPPLIER, "654321");
        // The supplier's phone and password lead to a different activity than the beneficiary's.
        assertEquals(SupplierActivity.class.getName(), startedActivity(a));
    }

    @Test
    public void wrongPasswordIsRefused() {
        StartPageActivity a = openLogin("ornekkoop");
        login(a, BENEFICIARY, "000000");
        assertTrue(waitFor(() -> a.findViewById(R.id.login_button).isEnabled()));
        assertEquals("Hatalı kullanıcı adı/şifre!", dialogMessage());
        assertEquals(R.id.loginFragment, dest(a));
        // No recorded SMS code shows that the refused password never reached the SMS step.
        assertNull(server.lastSmsCode(BENEFICIARY));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndCleared() {
        StartPageActivity a = openLogin("ornekkoop");
        login(a, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
        String code = server.lastSmsCode(BENEFICIARY);
        // A code that surely differs from the sent one: "000000", or "111111" when the real code
        // is "000000".
        Flow.enterCode(a, code.equals("000000") ? "111111" : "000000");
        assertEquals("SMS Kodu hatalıdır!", dialogMessage());
        // After the refusal the sixth cell is empty again and the screen stays on the SMS step.
        assertEquals("", text(a, R.id.code_input6));
        assertEquals(R.id.loginSMSCheckFragment, dest(a));
    }

    @Test
    public void resendAfterCountdownSendsANewCode() {
        StartPageActivity a = openLogin("ornekkoop");
        login(a, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
        String first = server.lastSmsCode(BENEFICIARY);
        assertFalse(a.findViewById(R.id.code_timer).isEnabled());
        // 181 seconds of looper time let the resend countdown finish so the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(a.findViewById(R.id.code_timer).isEnabled());
        click(a, R.id.code_timer);
        // A different code proves the resend; the button is disabled again while the new countdown
        // runs.
        assertTrue(waitFor(() -> !first.equals(server.lastSmsCode(BENEFICIARY))));
        assertFalse(a.findViewById(R.id.code_timer).isEnabled());
        Flow.enterCode(a, server.lastSmsCode(BENEFICIARY));
        assertEquals(HomeActivity.class.getName(), startedActivity(a));
    }

    @Test
    public void registeredDeviceLogsInWithoutSmsAlsoAfterRestart() {
        StartPageActivity first = startPage();
        // What DeviceRegisterFragment sends and stores for this device's key pair.
        String publicKey = EncryptionUtils.exponentBase64Text + "|" + EncryptionUtils.modulusBase64Text;
        String privateKey = EncryptionUtils.exponentBase64TextPrv + "|" + EncryptionUtils.modulusBase64TextPrv;
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", "robolectric-device");
        device.addProperty("username", BENEFICIARY);
        device.addProperty("realm", "ornekkoop");
        device.addProperty("devicePublicKey", publicKey);
        // The server's device record ties the device id to this user and realm.
        server.devices.add(device);
        // Preferences marking this device as registered for this phone; VALIDATION_INFO is the
        // hash of the same device id.
        prefs().edit().putString("DEVICE_ID", "robolectric-device")
                .putString("VALIDATION_INFO", EncryptionUtils.hash("robolectric-device"))
                .putString("PUBLIC_KEY", publicKey).putString("PRIVATE_KEY", privateKey)
                .putString("DEVICE_REGISTER", "true").putString("PHONE_REGISTER", BENEFICIARY).commit();

        // The already open first screen is used: skip past onboarding, then pick the realm.
        click(first, R.id.skip_button);
        Flow.pickRealm(first, "ornekkoop");
        login(first, BENEFICIARY, "123456");
        assertEquals(HomeActivity.class.getName(), startedActivity(first));

        // A second StartPageActivity acts as a restart; the assertion shows it opens on company
        // selection, not onboarding.
        StartPageActivity again = startPage();
        assertEquals(R.id.companySelectionFragment, dest(again));
        Flow.pickRealm(again, "ornekkoop");
        login(again, BENEFICIARY, "123456");
        assertEquals(HomeActivity.class.getName(), startedActivity(again));
        // Both logins went through without any SMS code being sent.
        assertNull(server.lastSmsCode(BENEFICIARY));
    }

    @Test
    public void rememberMeFillsFieldsUntilUntickedAndEyeTogglesPassword() {
        StartPageActivity a = openLogin("ornekkoop");
        TextView password = a.findViewById(R.id.password_input);
        // An empty phone with a password gives the eye toggle text to act on.
        Flow.login(a, "", "123456");
        click(a, R.id.btnShowPassToggle);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(a, R.id.btnShowPassToggle);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Remember-me is ticked before a login that passes the password step, so the fields are
        // kept.
        click(a, R.id.chkRemindMe);
        login(a, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));

        // A new screen shows the kept phone, password and ticked box; unticking it makes the next
        // screen open empty.
        StartPageActivity b = openLogin("ornekkoop");
        assertEquals(BENEFICIARY, text(b, R.id.phone_input));
        assertEquals("123456", text(b, R.id.password_input));
        assertTrue(((CheckBox) b.findViewById(R.id.chkRemindMe)).isChecked());
        click(b, R.id.chkRemindMe);

        StartPageActivity c = openLogin("ornekkoop");
        assertEquals("", text(c, R.id.phone_input));
        assertFalse(((CheckBox) c.findViewById(R.id.chkRemindMe)).isChecked());
    }

    @Test
    public void newerAgreementVersionOpensUpdateScreenAndApprovalSavesIt() {
        // Raising document 320's documentVersionId to "2" makes the login stop on the update
        // screen.
        JsonObject kvkk = server.documents.stream().filter(d -> d.get("id").getAsInt() == 320).findFirst().get();
        kvkk.addProperty("documentVersionId", "2");
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> dest(a) == R.id.updateKVKKConfirmationFragment));
        assertTrue(waitFor(() -> a.findViewById(R.id.approve_button).isShown()));
        click(a, R.id.approve_button);
        assertEquals(HomeActivity.class.getName(), startedActivity(a));
        // The approval is saved under version "2" for this phone.
        assertTrue(server.agreements.stream().anyMatch(ag -> "2".equals(ag.get("documentVersion").getAsString())
                && BENEFICIARY.equals(ag.get("phoneNumber").getAsString())));
    }

    /** Each failing step of the login chain ends the spinner with a message. */
    @Test
    public void failedLoginStepsEndWithAMessage() {
        // The login check answers with an error status, then not at all.
        for (String url : new String[] {server.url() + "none/", "http://localhost:1/"}) {
            StartPageActivity a = openLogin("ornekkoop");
            login(a, BENEFICIARY, "123456");
            assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
            // Entering the code while holding the server's lock, and switching baseUrl before
            // releasing it, makes the next step of the login chain call the bad address.
            synchronized (server) {
                Flow.enterCode(a, server.lastSmsCode(BENEFICIARY));
                APIClient.baseUrl = url;
            }
            assertTrue(waitFor(() -> "Bir hata oluştu!".equals(dialogMessage())));
            // Restores the server address before the next round.
            APIClient.baseUrl = server.url();
        }
        // No agreement document, then no record for a supplier profile.
        server.documents.removeIf(d -> "AGG".equals(d.get("documentTypeCode").getAsString()));
        StartPageActivity b = openLogin("ornekkoop");
        loginWithSms(b, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> "Bir hata oluştu!".equals(dialogMessage())));
        // With no supplier records and the supplier user given a supplier profile, the supplier
        // login fails as well.
        server.suppliers.clear();
        server.users.stream().filter(u -> SUPPLIER.equals(u.get("username").getAsString()))
                .forEach(u -> u.addProperty("profileName", "SupplierProfile"));
        StartPageActivity c = openLogin("ornekkoop");
        loginWithSms(c, SUPPLIER, "654321");
        assertTrue(waitFor(() -> "Bir hata oluştu!".equals(dialogMessage())));

        // A device whose signature the server does not accept.
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", "robolectric-device");
        device.addProperty("username", BENEFICIARY);
        device.addProperty("realm", "ornekkoop");
        // The registered public key is the private-key text, so the server does not accept the
        // device's signature.
        device.addProperty("devicePublicKey", EncryptionUtils.exponentBase64TextPrv + "|" + EncryptionUtils.modulusBase64TextPrv);
        server.devices.add(device);
        prefs().edit().putString("DEVICE_ID", "robolectric-device")
                .putString("DEVICE_REGISTER", "true").putString("PHONE_REGISTER", BENEFICIARY).commit();
        StartPageActivity d = openLogin("ornekkoop");
        login(d, BENEFICIARY, "123456");
        // The login button being enabled again marks the end of the device login.
        assertTrue(waitFor(() -> d.findViewById(R.id.login_button).isEnabled()));
        assertEquals("Bir hata oluştu!", dialogMessage());
    }

    @Test
    public void updateScreenOffersApprovalOnlyForAReceivedDocument() throws InterruptedException {
        JsonObject kvkk = server.documents.stream().filter(d -> d.get("id").getAsInt() == 320).findFirst().get();
        kvkk.addProperty("documentVersionId", "2");
        StartPageActivity a = openLogin("ornekkoop");
        loginWithSms(a, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> dest(a) == R.id.updateKVKKConfirmationFragment));
        assertTrue(waitFor(() -> a.findViewById(R.id.approve_button).isShown()));

        // Listed, then gone when the screen downloads it.
        synchronized (server) {
            nav(a).navigate(R.id.updateKVKKConfirmationFragment);
            idle();
        }
        Thread.sleep(1000);
        // Removing the document before the download means the screen gets nothing to show, so it
        // offers no approval.
        server.documents.remove(kvkk);
        idle();
        assertFalse(a.findViewById(R.id.approve_button).isShown());

        // No agreement document at all.
        server.documents.removeIf(d -> "AGG".equals(d.get("documentTypeCode").getAsString()));
        nav(a).navigate(R.id.updateKVKKConfirmationFragment);
        idle();
        assertEquals(R.id.updateKVKKConfirmationFragment, dest(a));
        assertFalse(a.findViewById(R.id.approve_button).isShown());
    }
}
