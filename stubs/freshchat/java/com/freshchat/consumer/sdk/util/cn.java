// Stand-in for the chat SDK's (Freshchat, not served here) locale helpers that com/freshchat/consumer/sdk/a/f.java
// calls: the text direction of the default locale and the locale of a context.
package com.freshchat.consumer.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class cn {
    private cn() {
    }

    public static int a() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
    }

    public static Locale cd(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
