/*
 * Drives the forgotten-password screens of StartPageActivity against the stub server: phone entry,
 * SMS reset code, new password twice, then back to login. openCodeScreen brings a test to the code
 * screen, and each test goes on from there or from the login screen. The tests cover a full reset,
 * a refused code with resend after the countdown, and answers that arrive after the user has left
 * a screen. Each test starts a new server and a cleared session, so no codes or passwords carry
 * over between tests.
 */
package com.example.imecemobil.auth;

import static com.example.imecemobil.TestSupport.click;
import static com.example.imecemobil.TestSupport.server;
import static com.example.imecemobil.TestSupport.startServer;
import static com.example.imecemobil.TestSupport.type;
import static com.example.imecemobil.TestSupport.waitFor;
import static com.example.imecemobil.auth.Flow.BENEFICIARY;
import static com.example.imecemobil.auth.Flow.dest;
import static com.example.imecemobil.auth.Flow.dialogMessage;
import static com.example.imecemobil.auth.Flow.leaveWhilePending;
import static com.example.imecemobil.auth.Flow.login;
import static com.example.imecemobil.auth.Flow.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J10 forgotten password: phone, reset code, new password twice, then login. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        startServer();
    }

    /**
     * The move to the code screen waits on the server's answer, so it is awaited with waitFor and
     * not checked right after the click.
     */
    static StartPageActivity openCodeScreen() {
        StartPageActivity a = openLogin("ornekkoop");
        click(a, R.id.forget_password_button);
        assertEquals(R.id.forgetPasswordFragment, dest(a));
        type(a, R.id.phone_input, BENEFICIARY);
        click(a, R.id.change_password_button);
        assertTrue(waitFor(() -> dest(a) == R.id.changePasswordSetCodeFragment));
        return a;
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        StartPageActivity a = openCodeScreen();
        // The code the server sent for the phone entered in openCodeScreen.
        type(a, R.id.confirm_code, server.lastSmsCode(BENEFICIARY));
        click(a, R.id.change_password_button);
        assertTrue(waitFor(() -> dest(a) == R.id.changePasswordFragment));

        type(a, R.id.new_password, "135790");
        type(a, R.id.new_password_confirm, "135790");
        // The change button is enabled here, once both fields hold the same new password.
        assertTrue(a.findViewById(R.id.change_password_button).isEnabled());
        click(a, R.id.change_password_button);
        // A successful change sends the user back to the login screen and shows a toast.
        assertTrue(waitFor(() -> dest(a) == R.id.loginFragment));
        assertEquals("Şifreniz başarıyla değiştirilmiştir.", ShadowToast.getTextOfLatestToast());

        // The old password is now refused. The login button being enabled again marks the end of
        // the request, and only then is the dialog read.
        login(a, BENEFICIARY, "123456");
        assertTrue(waitFor(() -> a.findViewById(R.id.login_button).isEnabled()));
        assertEquals("Hatalı kullanıcı adı/şifre!", dialogMessage());
        // The new password passes the password step and reaches the SMS screen.
        login(a, BENEFICIARY, "135790");
        assertTrue(waitFor(() -> dest(a) == R.id.loginSMSCheckFragment));
    }

    @Test
    public void wrongCodeIsRefusedAndResendSendsANewOne() {
        StartPageActivity a = openCodeScreen();
        String first = server.lastSmsCode(BENEFICIARY);
        // Picks a code that differs from the real one: "000000" unless the sent code is "000000",
        // in which case "111111".
        type(a, R.id.confirm_code, first.equals("000000") ? "111111" : "000000");
        click(a, R.id.change_password_button);
        assertTrue(waitFor(() -> "Bir hata oluştu!".equals(dialogMessage())));
        // After the refusal the screen stays on the code step.
        assertEquals(R.id.changePasswordSetCodeFragment, dest(a));

        // Resend stays disabled while the countdown runs; 181 seconds of looper time is enough for
        // it to end.
        assertFalse(a.findViewById(R.id.code_timer).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(a.findViewById(R.id.code_timer).isEnabled());
        click(a, R.id.code_timer);
        // A code that differs from the first proves that resend asked the server for a new one,
        // and the countdown then disables the button again.
        assertTrue(waitFor(() -> !first.equals(server.lastSmsCode(BENEFICIARY))));
        assertFalse(a.findViewById(R.id.code_timer).isEnabled());
        // Only the new code is entered, and it is accepted.
        type(a, R.id.confirm_code, server.lastSmsCode(BENEFICIARY));
        click(a, R.id.change_password_button);
        assertTrue(waitFor(() -> dest(a) == R.id.changePasswordFragment));
    }

    @Test
    public void answersThatComeAfterLeavingAScreenShowNothing() {
        StartPageActivity a = openLogin("ornekkoop");
        click(a, R.id.forget_password_button);
        type(a, R.id.phone_input, BENEFICIARY);
        // With fail false the held answer arrives after the back press; the later call passes
        // true, so the server stops and the request fails after the user has left.
        leaveWhilePending(a, () -> a.findViewById(R.id.change_password_button).performClick(), R.id.back_button, false);
        assertEquals(R.id.loginFragment, dest(a));
        // The latest dialog is the cancelled spinner unless a late answer opened another one, so
        // not showing means the answer drew nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(a, R.id.forget_password_button);
        type(a, R.id.phone_input, BENEFICIARY);
        leaveWhilePending(a, () -> a.findViewById(R.id.change_password_button).performClick(), R.id.back_button, true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void codeAndNewPasswordScreensIgnoreAnswersAfterLeaving() {
        StartPageActivity a = openCodeScreen();
        type(a, R.id.confirm_code, server.lastSmsCode(BENEFICIARY));
        leaveWhilePending(a, () -> a.findViewById(R.id.change_password_button).performClick(), R.id.back_button, false);
        // Back from the code screen lands on the phone screen, so the chain below starts again
        // from phone entry.
        assertEquals(R.id.forgetPasswordFragment, dest(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(a, R.id.phone_input, BENEFICIARY);
        click(a, R.id.change_password_button);
        assertTrue(waitFor(() -> dest(a) == R.id.changePasswordSetCodeFragment));
        type(a, R.id.confirm_code, server.lastSmsCode(BENEFICIARY));
        click(a, R.id.change_password_button);
        assertTrue(waitFor(() -> dest(a) == R.id.changePasswordFragment));
        type(a, R.id.new_password, "135790");
        type(a, R.id.new_password_confirm, "135790");
        // Leaving the new-password screen while its request is pending and then failing it returns
        // to the code screen with no dialog.
        leaveWhilePending(a, () -> a.findViewById(R.id.change_password_button).performClick(), R.id.back_button, true);
        assertEquals(R.id.changePasswordSetCodeFragment, dest(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
