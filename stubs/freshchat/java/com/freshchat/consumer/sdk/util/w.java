// Stand-in for the chat SDK's (Freshchat, not served here) list helpers that com/freshchat/consumer/sdk/a/ao.java
// calls; a missing list counts as empty.
package com.freshchat.consumer.sdk.util;

import java.util.List;

public final class w {
    private w() {
    }

    public static boolean e(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int b(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
