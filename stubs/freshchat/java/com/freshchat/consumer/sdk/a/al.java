// Stand-in for the chat SDK's (Freshchat, not served here) time slot grid adapter that
// com/freshchat/consumer/sdk/a/ao.java sets on each part of day's grid: one cell per slot showing its times
// in the device's time format; a tap hands the slot to the listener `al.a`.
package com.freshchat.consumer.sdk.a;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.freshchat.consumer.sdk.beans.CalendarDay;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class al extends BaseAdapter {
    private final List<CalendarDay.TimeSlot> slots;
    private final a listener;

    public al(List<CalendarDay.TimeSlot> slots, a listener) {
        this.slots = slots;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return slots == null ? 0 : slots.size();
    }

    @Override
    public CalendarDay.TimeSlot getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        final CalendarDay.TimeSlot slot = getItem(position);
        DateFormat format = android.text.format.DateFormat.getTimeFormat(parent.getContext());
        cell.setText(format.format(new Date(slot.getFrom())) + " - " + format.format(new Date(slot.getTo())));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(slot);
                }
            }
        });
        return cell;
    }

    public interface a {
        void a(CalendarDay.TimeSlot timeSlot);
    }
}
