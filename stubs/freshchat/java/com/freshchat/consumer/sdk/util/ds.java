// Stand-in for the chat SDK's (Freshchat, not served here) text helpers that com/freshchat/consumer/sdk/a/f.java
// calls.
package com.freshchat.consumer.sdk.util;

public final class ds {
    private ds() {
    }

    /** Whether the text is missing or blank. */
    public static boolean c(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Whether the text has something to show. */
    public static boolean a(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }
}
