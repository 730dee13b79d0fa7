// Stand-in for the chat SDK's (Freshchat, not served here) image request: the url and the size to load it at,
// made by its builder `a` as com/freshchat/consumer/sdk/a/f.java does.
package com.freshchat.consumer.sdk;

public class FreshchatImageLoaderRequest {
    private final String uri;
    private final int width;
    private final int height;

    private FreshchatImageLoaderRequest(a builder) {
        this.uri = builder.uri;
        this.width = builder.width;
        this.height = builder.height;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class a {
        private final String uri;
        private int width;
        private int height;

        public a(String uri) {
            this.uri = uri;
        }

        public a a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public FreshchatImageLoaderRequest a() {
            return new FreshchatImageLoaderRequest(this);
        }
    }
}
