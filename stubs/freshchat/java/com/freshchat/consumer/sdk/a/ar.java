// Stand-in for the chat SDK's (Freshchat, not served here) Parcelable.Creator of ao.c (a part-of-day row).
package com.freshchat.consumer.sdk.a;

import android.os.Parcel;
import android.os.Parcelable;

public class ar implements Parcelable.Creator<ao.c> {
    @Override
    public ao.c createFromParcel(Parcel in) {
        return new ao.c(in);
    }

    @Override
    public ao.c[] newArray(int size) {
        return new ao.c[size];
    }
}
