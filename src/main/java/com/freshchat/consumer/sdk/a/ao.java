/*
 * A RecyclerView adapter that shows one calendar list made of two kinds of rows. Type 0 is a day
 * heading, held by nested class a with its text. Type 1 is a part-of-day row, held by class c with
 * a PartOfDay and its time slots. On each bind, a new h is built from the item and handed to
 * holder d (header) or e (slot grid). e also fills a NonScrollableGridView with an al adapter,
 * using the column count from u and the listener from the constructor. Through c, w, x and y the
 * adapter also tells which positions are headers, which layout they use and how to fill a header
 * view.
 */
package com.freshchat.consumer.sdk.a;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.beans.CalendarDay;
import com.freshchat.consumer.sdk.l.h;
import com.freshchat.consumer.sdk.ui.NonScrollableGridView;
import com.freshchat.consumer.sdk.ui.am;
import com.freshchat.consumer.sdk.util.aj;
import com.freshchat.consumer.sdk.util.w;

import java.util.List;

public class ao extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements am {

    /**
     * The list is read in place and never copied, and each item carries its own row type through
     * dK().
     */
    private final List<b> kv;
    private final al.a ko;
    /**
     * Stays 0 until u is called, and e reads it on every bind, so u should be called before rows
     * bind.
     */
    private int kA;
    private final int kx = R.layout.freshchat_calendar_day_header;

    public ao(List<b> items, al.a clickListener) {
        this.ko = clickListener;
        this.kv = items;
    }

    private b v(final int position) {
        // Returns null when w.e(kv) is true; otherwise kv.get throws for an index outside the
        // list.
        return w.e(kv) ? null : kv.get(position);
    }

    @Override
    public void c(View headerView, int position) {
        // Header text comes from the same h.lb() call that d uses, so a header drawn through this
        // path matches the bound header row.
        final b item = v(position);
        if (item != null) {
            final h calendarDayPresenter = new h(headerView.getContext());
            calendarDayPresenter.a(item);
            ((TextView) headerView).setText(calendarDayPresenter.lb());
        }
    }

    @Override
    public int getItemCount() {
        return w.b(kv);
    }

    @Override
    public int getItemViewType(final int position) {
        // Unlike v, this reads the list directly; a null item is reported as type 1 and gets the
        // slot layout, but onBindViewHolder then skips it.
        final b item = kv.get(position);
        return item != null ? item.dK() : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is passed to aj.a and not rethrown, which leaves the row
        // unfilled.
        try {
            final b item = v(position);
            if (item == null) {
                return;
            }

            final h calendarDayPresenter = new h(holder.itemView.getContext());
            calendarDayPresenter.a(item);

            if (holder instanceof d) {
                ((d) holder).a(calendarDayPresenter);
            } else if (holder instanceof e) {
                ((e) holder).a(calendarDayPresenter);
            }

        } catch (final Exception e) {
            aj.a(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than 0 gets the part-of-day layout and holder e.
        if (viewType == 0) {
            final View headerView = LayoutInflater.from(parent.getContext()).inflate(kx, parent, false);
            viewHolder = new d(headerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freshchat_calendar_part_of_day_item, parent, false);
            viewHolder = new e(view);
        }
        return viewHolder;
    }

    public void u(int numColumns) {
        this.kA = numColumns;
    }

    // Nearest header at or after index 1 walking back from the position; 0 otherwise
    @Override
    public int w(int itemPosition) {
        // Example with rows [header, slot, slot, header, slot]: w(4) checks 4 and then 3 and
        // returns 3; w(2) checks 2 and 1, finds no header and returns 0. Index 0 is never tested.
        for (int i = itemPosition; i > 0; i--) {
            if (y(i)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int x(int headerPosition) {
        // Every header position gets the same day header layout, whatever the position.
        return kx;
    }

    @Override
    public boolean y(int position) {
        final b item = kv.get(position);
        // Throws for an index outside the list, because kv.get is used without bounds checks.
        return item != null && item.dK() == 0;
    }

    private class e extends RecyclerView.ViewHolder {

        private final TextView kI;
        private final NonScrollableGridView kH;

        private e(View itemView) {
            super(itemView);
            kI = itemView.findViewById(R.id.freshchat_calendar_part_of_day_header);
            kH = itemView.findViewById(R.id.freshchat_calendar_timeslots_grid_view);
        }

        private void a(final h calendarDayPresenter) {

            kI.setText(calendarDayPresenter.lc());

            kH.setNumColumns(kA);
            // A new al adapter is built on each bind from h.ld() and the shared click listener, so
            // the grid always shows the slots of the row now bound.
            final al adapter = new al(calendarDayPresenter.ld(), ko);
            kH.setAdapter(adapter);
        }
    }

    private class d extends RecyclerView.ViewHolder {

        private final TextView kF;

        private d(View itemView) {
            super(itemView);
            // The header layout root is cast to TextView, so that layout must have a TextView at
            // its root.
            kF = (TextView) itemView;
        }


        private void a(h calendarDayPresenter) {
            kF.setText(calendarDayPresenter.lb());
        }
    }

    /**
     * Base for both row kinds; kC is the view type, 0 for a header and 1 for a part-of-day row.
     * Subclasses must call b(Parcel) first in writeToParcel, because the Parcel constructor reads
     * that int before anything else.
     */
    public static abstract class b implements Parcelable {
        private final int kC;

        protected b(Parcel in) {
            kC = in.readInt();
        }

        protected void b(Parcel dest) {
            dest.writeInt(kC);
        }

        public int dK() {
            return kC;
        }

        public b(int viewType) {
            this.kC = viewType;
        }
    }

    public static class a extends b {
        /**
         * Both parceling directions write and read kC first, then the text.
         */
        public static final Creator<a> CREATOR = new aq();
        private final String kB;

        public String dJ() {
            return kB;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.b(dest);
            dest.writeString(kB);
        }

        public a(String text) {
            super(0);
            this.kB = text;
        }

        private a(Parcel in) {
            super(in);
            this.kB = in.readString();
        }
    }

    public static class c extends b {
        public static final Creator<c> CREATOR = new ar();
        private final CalendarDay.PartOfDay kD;
        private final List<CalendarDay.TimeSlot> kE;

        public CalendarDay.PartOfDay dL() {
            return kD;
        }

        public List<CalendarDay.TimeSlot> dM() {
            return kE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.b(dest);
            // The part of day is stored by ordinal and read back through values(), so reordering
            // the PartOfDay constants changes which value old parcels decode to.
            dest.writeInt(kD.ordinal());
            dest.writeTypedList(kE);
        }

        public c(CalendarDay.PartOfDay partOfDay, List<CalendarDay.TimeSlot> timeSlots) {
            super(1);
            this.kD = partOfDay;
            this.kE = timeSlots;
        }

        c(Parcel in) {
            super(in);
            kD = CalendarDay.PartOfDay.values()[in.readInt()];
            // The list is rebuilt with TimeSlot.CREATOR, in the order writeTypedList wrote it.
            kE = in.createTypedArrayList(CalendarDay.TimeSlot.CREATOR);
        }
    }

}
