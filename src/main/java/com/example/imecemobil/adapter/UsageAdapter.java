/*
 * Lists the past disbursements of a support package on the supplier's package details screen: a
 * row per disbursement with the amount in lira, or the quantity with the unit name from
 * Globals.units, and the disbursement date as day/month/year.
 */
package com.example.imecemobil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Disbursement;

import java.util.List;

public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.ViewHolder> {

    List<Disbursement> disbursements;

    public UsageAdapter(List<Disbursement> disbursements) {
        this.disbursements = disbursements;
    }

    @NonNull
    @Override
    public UsageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_usage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Disbursement disbursement = disbursements.get(position);
        // A non-null amount wins: an amount of 150 shows "150 ₺". Otherwise the quantity is shown
        // with the unit name that Globals.units holds under the product detail's unitId, so a
        // quantity of 3 whose unit is named kg shows "3 kg".
        if (disbursement.amount != null) {
            holder.amount.setText(disbursement.amount + " ₺");
        } else {
            holder.amount.setText(disbursement.quantity + " " + Globals.getInstance().units.get(disbursement.application.productDetail.unitId));
        }
        // disbursementDate must have at least three dash-separated parts in year-month-day order;
        // they are printed in reverse, so y-m-d becomes d/m/y. With fewer parts, indexing parts[2]
        // throws.
        String[] parts = disbursement.disbursementDate.split("-");
        holder.date.setText(parts[2] + "/" + parts[1] + "/" + parts[0]);
    }

    @Override
    public int getItemCount() {
        return disbursements.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView amount, date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);
        }
    }
}
