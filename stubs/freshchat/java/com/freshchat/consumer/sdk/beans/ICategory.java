// Stand-in for the chat SDK's (Freshchat, not served here) help category, as com/freshchat/consumer/sdk/a/f.java
// reads it: a title and an icon url (which may be empty).
package com.freshchat.consumer.sdk.beans;

public interface ICategory {
    String getTitle();

    String getIconUrl();
}
