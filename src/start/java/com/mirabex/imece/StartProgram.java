/*
 * The start (README): runs the host's MainActivity under Robolectric against the backend
 * stand-in, plays Dart's "aarcall" with a user id, opens the StartPageActivity that MainActivity
 * asked for, prints the first screen's visible texts and writes target/start-screen.png.
 * Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.mirabex.imece;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.imecemobil.StartPageActivity;
import com.example.imecemobil.api.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Robolectric runs the activities on the JVM, and native graphics mode lets the decor view draw
 * real pixels into the bitmap below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        APIClient.baseUrl = server.url();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The argument is the userId property, 1001 when it is unset.
        Object answer = host.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .invokeMethod("com.mirabex.imece/aarchannel", "aarcall", System.getProperty("userId", "1001")).value;
        System.out.println("aarcall answered " + answer);
        // Robolectric records started activities instead of launching them. This call takes the
        // recorded intent, so StartPageActivity gets the same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        // Runs the main-thread tasks still queued so the first screen settles before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = start.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start-screen.png");
        server.stop();
    }

    /**
     * This is a depth-first walk in child order. A view that is not shown skips its whole subtree,
     * and buttons print too because they are TextViews.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
