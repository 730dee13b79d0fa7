// Stand-in for the chat SDK's (Freshchat, not served here) API level check that com/freshchat/consumer/sdk/a/f.java
// calls before it sets text alignment and direction (both came with API 17).
package com.freshchat.consumer.sdk.util;

import android.os.Build;

public final class dz {
    private dz() {
    }

    public static boolean kn() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
