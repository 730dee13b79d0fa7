// Stand-in for the chat SDK's (Freshchat, not served here) calendar day, with only what
// com/freshchat/consumer/sdk/a/ao.java uses: the parts of a day and the Parcelable time slot.
package com.freshchat.consumer.sdk.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarDay {

    public enum PartOfDay {
        MORNING, AFTERNOON, EVENING
    }

    /** A bookable slot from one instant to another (milliseconds since the epoch). */
    public static class TimeSlot implements Parcelable {
        public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
            @Override
            public TimeSlot createFromParcel(Parcel in) {
                return new TimeSlot(in.readLong(), in.readLong());
            }

            @Override
            public TimeSlot[] newArray(int size) {
                return new TimeSlot[size];
            }
        };

        private final long from;
        private final long to;

        public TimeSlot(long from, long to) {
            this.from = from;
            this.to = to;
        }

        public long getFrom() {
            return from;
        }

        public long getTo() {
            return to;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(from);
            dest.writeLong(to);
        }
    }
}
