// Stand-in for the chat SDK's (Freshchat, not served here) calendar day presenter, with only what
// com/freshchat/consumer/sdk/a/ao.java calls: for one row it gives the day header's text, the part of day's
// label and the part of day's time slots.
package com.freshchat.consumer.sdk.l;

import android.content.Context;

import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.a.ao;
import com.freshchat.consumer.sdk.beans.CalendarDay;

import java.util.Collections;
import java.util.List;

public class h {
    private final Context context;
    private ao.b item;

    public h(Context context) {
        this.context = context;
    }

    public void a(ao.b item) {
        this.item = item;
    }

    /** The day header's text; none for a part-of-day row. */
    public CharSequence lb() {
        return item instanceof ao.a ? ((ao.a) item).dJ() : null;
    }

    /** The part of day's label; none for a day header. */
    public CharSequence lc() {
        if (!(item instanceof ao.c) || ((ao.c) item).dL() == null) {
            return null;
        }
        switch (((ao.c) item).dL()) {
            case MORNING:
                return context.getString(R.string.freshchat_calendar_morning);
            case AFTERNOON:
                return context.getString(R.string.freshchat_calendar_afternoon);
            default:
                return context.getString(R.string.freshchat_calendar_evening);
        }
    }

    /** The part of day's time slots; none for a day header. */
    public List<CalendarDay.TimeSlot> ld() {
        if (item instanceof ao.c && ((ao.c) item).dM() != null) {
            return ((ao.c) item).dM();
        }
        return Collections.emptyList();
    }
}
