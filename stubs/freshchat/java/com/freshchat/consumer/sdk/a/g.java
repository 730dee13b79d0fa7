// Stand-in for the chat SDK's (Freshchat, not served here) click listener of a category row in
// com/freshchat/consumer/sdk/a/f.java: hands the tapped view and its position to the adapter's listener.
package com.freshchat.consumer.sdk.a;

import android.view.View;

public class g implements View.OnClickListener {
    private final f<?> adapter;
    private final int position;

    public g(f<?> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.hd != null) {
            adapter.hd.a(view, position);
        }
    }
}
