// Stand-in for the chat SDK's (Freshchat, not served here) sticky-header contract that
// com/freshchat/consumer/sdk/a/ao.java implements: which rows are headers, the header for a row, its layout,
// and binding a header view.
package com.freshchat.consumer.sdk.ui;

import android.view.View;

public interface am {
    /** Binds the header at the position into the header view. */
    void c(View headerView, int position);

    /** The position of the header that a row falls under. */
    int w(int itemPosition);

    /** The layout of the header at the position. */
    int x(int headerPosition);

    /** Whether the row at the position is a header. */
    boolean y(int position);
}
