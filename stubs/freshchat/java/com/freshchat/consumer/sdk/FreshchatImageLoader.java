// Stand-in for the chat SDK's (Freshchat, not served here) image loader hook, with only what
// com/freshchat/consumer/sdk/a/f.java calls: the app supplies one and the SDK hands it each request.
package com.freshchat.consumer.sdk;

import android.widget.ImageView;

public interface FreshchatImageLoader {
    void load(FreshchatImageLoaderRequest request, ImageView imageView);
}
