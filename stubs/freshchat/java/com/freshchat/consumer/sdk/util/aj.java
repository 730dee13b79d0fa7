// Stand-in for the chat SDK's (Freshchat, not served here) logger, as com/freshchat/consumer/sdk/a/ao.java calls it.
package com.freshchat.consumer.sdk.util;

import android.util.Log;

public final class aj {
    private aj() {
    }

    public static void a(Exception e) {
        Log.e("FRESHCHAT", e.toString(), e);
    }
}
