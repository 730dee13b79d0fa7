// Stand-in for the chat SDK's (Freshchat, not served here) image loader hook: it holds the loader the app set,
// and hands back none until one is set (com/freshchat/consumer/sdk/a/f.java then shows no icon image).
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.FreshchatImageLoader;

public final class cj {
    private static FreshchatImageLoader loader;

    private cj() {
    }

    public static void a(FreshchatImageLoader imageLoader) {
        loader = imageLoader;
    }

    public static FreshchatImageLoader jS() {
        return loader;
    }
}
