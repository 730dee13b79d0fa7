/*
 * Drives MainActivity's two method channels from the Java side through dart.invokeMethod and
 * checks each Reply's value, errorCode and notImplemented. On aarchannel, aarcall is expected to
 * start StartPageActivity with its argument as the imece_user_id string extra, which should reach
 * Globals once that activity is set up. On uuid_prefs, set, get and clear are expected to work on
 * the uuid_prefs preferences, answering ARG_ERROR for a null value or an empty or null key and
 * notImplemented for other methods.
 */
package com.mirabex.imece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.globals.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and
     * messenger.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("value", value);
        return map;
    }

    @Test
    public void aarcallOpensStartPageWithTheUserId() {
        BinaryMessenger.Reply reply = dart.invokeMethod("com.mirabex.imece/aarchannel", "aarcall", 42);
        assertEquals(true, reply.value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("imece_user_id"));
        Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        assertEquals("42", Globals.getInstance().imeceUserId);

        dart.invokeMethod("com.mirabex.imece/aarchannel", "aarcall", null);
        // getNextStartedActivity takes intents off a queue, so this reads the second one; a null
        // argument is expected to become an empty string.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("imece_user_id"));
        assertTrue(dart.invokeMethod("com.mirabex.imece/aarchannel", "other", null).notImplemented);
    }

    @Test
    public void uuidPrefsSetGetAndClear() {
        String channel = "com.mirabex.imece/uuid_prefs";
        assertNull(dart.invokeMethod(channel, "set", args("uuid", "abc-1")).errorCode);
        // Reads the preferences file directly, mode 0 being MODE_PRIVATE, to show that set stored
        // the value there.
        assertEquals("abc-1", activity.getSharedPreferences("uuid_prefs", 0).getString("uuid", null));
        assertEquals("abc-1", dart.invokeMethod(channel, "get", args("uuid", null)).value);
        // An unknown key is expected to give a null value, not an error.
        assertNull(dart.invokeMethod(channel, "get", args("unknown", null)).value);
        dart.invokeMethod(channel, "clear", args("uuid", null));
        assertNull(dart.invokeMethod(channel, "get", args("uuid", null)).value);
    }

    @Test
    public void uuidPrefsRejectsMissingArgumentsAndUnknownMethods() {
        String channel = "com.mirabex.imece/uuid_prefs";
        assertEquals("ARG_ERROR", dart.invokeMethod(channel, "set", args("uuid", null)).errorCode);
        assertEquals("ARG_ERROR", dart.invokeMethod(channel, "set", args("", "v")).errorCode);
        assertEquals("ARG_ERROR", dart.invokeMethod(channel, "get", args(null, null)).errorCode);
        assertEquals("ARG_ERROR", dart.invokeMethod(channel, "clear", args("", null)).errorCode);
        assertTrue(dart.invokeMethod(channel, "remove", args("uuid", null)).notImplemented);
    }
}
