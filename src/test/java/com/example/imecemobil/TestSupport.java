package com.example.imecemobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.globals.Globals;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: starts the backend stand-in, opens screens and drives their views. */
public final class TestSupport {
    public static StubServer server;

    private TestSupport() {
    }

    /** Starts a fresh stand-in, points APIClient at it and forgets the last test's session. */
    public static StubServer startServer() {
        if (server != null) {
            server.stop();
        }
        try {
            Field instance = Globals.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server = StubServer.start(0);
        APIClient.baseUrl = server.url();
        return server;
    }

    /** Opens StartPageActivity as MainActivity's aarcall does. */
    public static StartPageActivity startPage() {
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until it and the network have been quiet for a while. */
    public static void idle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 8; i++) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = ran ? 0 : quiet + 1;
            sleep(25);
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(25);
        }
        return false;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
