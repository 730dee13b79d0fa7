// Stand-in for the chat SDK's (Freshchat, not served here) Parcelable.Creator of ao.a (a day header row):
// reads back what ao.a.writeToParcel wrote (its view type, then its text).
package com.freshchat.consumer.sdk.a;

import android.os.Parcel;
import android.os.Parcelable;

public class aq implements Parcelable.Creator<ao.a> {
    @Override
    public ao.a createFromParcel(Parcel in) {
        in.readInt();
        return new ao.a(in.readString());
    }

    @Override
    public ao.a[] newArray(int size) {
        return new ao.a[size];
    }
}
