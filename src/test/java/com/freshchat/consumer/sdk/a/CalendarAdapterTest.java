/*
 * Checks under Robolectric that adapter ao shows ao.a rows as plain text and ao.c rows as a
 * part-of-day header above a slot grid, passes a tapped slot to the callback given to its
 * constructor, and gives the expected values from w, x and c. The second test writes an ao.c and
 * an ao.a into one Parcel and reads them back in the same order. Times are milliseconds built from
 * HOUR, so each asserted value can be checked by hand.
 */
package com.freshchat.consumer.sdk.a;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.beans.CalendarDay;
import com.freshchat.consumer.sdk.beans.CalendarDay.PartOfDay;
import com.freshchat.consumer.sdk.beans.CalendarDay.TimeSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J29: calendar time slots grouped by part of day under sticky day headers. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {
    private static final long HOUR = 3_600_000L;

    private static List<TimeSlot> slots(long... starts) {
        List<TimeSlot> list = new ArrayList<>();
        for (long start : starts) {
            // Each slot lasts half an hour: slots(9 * HOUR) gives one slot from 32,400,000 to
            // 34,200,000 ms.
            list.add(new TimeSlot(start, start + HOUR / 2));
        }
        return list;
    }

    @Test
    public void daysAndPartsOfDayShowAsHeadersAndSlotGrids() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Positions 0 to 4 are first day, morning with four slots, afternoon, second day and
        // evening; the asserts below index children and w by these positions.
        List<ao.b> items = Arrays.asList(new ao.a("3 Mayıs Cuma"),
                new ao.c(PartOfDay.MORNING, slots(9 * HOUR, 10 * HOUR, 11 * HOUR, 12 * HOUR)),
                new ao.c(PartOfDay.AFTERNOON, slots(14 * HOUR)),
                new ao.a("4 Mayıs Cumartesi"),
                new ao.c(PartOfDay.EVENING, slots(19 * HOUR)));
        List<TimeSlot> picked = new ArrayList<>();
        ao adapter = new ao(items, picked::add);
        adapter.u(3);
        RecyclerView list = CategoryAdapterTest.show(activity, adapter, new LinearLayoutManager(activity));

        assertEquals("3 Mayıs Cuma", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Sabah", ((TextView) list.getChildAt(1).findViewById(R.id.freshchat_calendar_part_of_day_header))
                .getText().toString());
        GridView morning = list.getChildAt(1).findViewById(R.id.freshchat_calendar_timeslots_grid_view);
        assertEquals(3, morning.getNumColumns());
        assertEquals(4, morning.getAdapter().getCount());
        // The view is built fresh and clicked outside the grid, so the callback can fire only if
        // the item view carries its own click listener; index 1 is the 10 o'clock slot.
        morning.getAdapter().getView(1, null, morning).performClick();
        assertEquals(10 * HOUR, picked.get(0).getFrom());
        assertEquals("Öğleden Sonra", ((TextView) list.getChildAt(2)
                .findViewById(R.id.freshchat_calendar_part_of_day_header)).getText().toString());
        assertEquals("4 Mayıs Cumartesi", ((TextView) list.getChildAt(3)).getText().toString());

        // Position 2 sits under the first day, and positions 3 and 4 under the second; the
        // expected values 0 and 3 are the positions of those ao.a rows.
        assertEquals(0, adapter.w(2));
        assertEquals(3, adapter.w(3));
        assertEquals(3, adapter.w(4));
        // Inflated detached from the list; c then fills it from the position that w(4) gives, and
        // the text is expected to be the second day's.
        TextView sticky = (TextView) LayoutInflater.from(activity).inflate(adapter.x(3), list, false);
        adapter.c(sticky, adapter.w(4));
        assertEquals("4 Mayıs Cumartesi", sticky.getText().toString());
        assertEquals(0, new ao(Arrays.asList(new ao.c(PartOfDay.MORNING, slots(9 * HOUR)),
                new ao.c(PartOfDay.EVENING, slots(19 * HOUR))), picked::add).w(1));
    }

    @Test
    public void rowsSurviveAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new ao.c(PartOfDay.AFTERNOON, slots(14 * HOUR, 15 * HOUR)).writeToParcel(parcel, 0);
        new ao.a("3 Mayıs Cuma").writeToParcel(parcel, 0);
        // Rewinds before reading; the rows must be read back in the order they were written.
        parcel.setDataPosition(0);
        ao.c part = ao.c.CREATOR.createFromParcel(parcel);
        ao.a day = ao.a.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(PartOfDay.AFTERNOON, part.dL());
        assertEquals(1, part.dK());
        assertEquals(2, part.dM().size());
        assertEquals(15 * HOUR, part.dM().get(1).getFrom());
        assertEquals(15 * HOUR + HOUR / 2, part.dM().get(1).getTo());
        assertEquals("3 Mayıs Cuma", day.dJ());
        assertEquals(0, day.dK());
    }
}
