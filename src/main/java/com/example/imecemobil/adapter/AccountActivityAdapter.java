/*
 * Binds a list of Disbursement records to rows. Each row shows either a lira amount or a quantity
 * with its unit name, plus the disbursement date reordered from year-month-day to day/month/year.
 * Tapping a row's image navigates to the document screen and passes the disbursement's documentId
 * in a Bundle. Taps are debounced by a 300 ms window held in a static timestamp that every
 * instance of this adapter shares.
 */
package com.example.imecemobil.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Disbursement;

import java.util.List;

public class AccountActivityAdapter extends RecyclerView.Adapter<AccountActivityAdapter.ViewHolder> {

    List<Disbursement> disbursements;
    /**
     * Shared by all instances and also reset by each ViewHolder constructor, so a tap within 300
     * ms of a new row being created is ignored as well.
     */
    private static long mLastClickTime = 0;
    private static final long CLICK_TIME_INTERVAL = 300;

    public AccountActivityAdapter(List<Disbursement> disbursements) {
        this.disbursements = disbursements;
    }

    @NonNull
    @Override
    public AccountActivityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_account_activity, parent,false);
        return new AccountActivityAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // A non-null amount takes priority. Otherwise the row shows the quantity and the unit name
        // looked up in Globals.units by the product's unitId, e.g. quantity 5 with unit name U
        // gives "5 U".
        if (disbursements.get(position).amount != null){

            holder.amount.setText(disbursements.get(position).amount + " ₺");

        }else {

            String quantityText = disbursements.get(position).quantity.toString() + " " + Globals.getInstance().units.get(disbursements.get(position).application.productDetail.unitId);
            holder.amount.setText(quantityText);

        }

        // Expects three dash-separated fields, so "AAAA-BB-CC" is shown as "CC/BB/AAAA". A value
        // with fewer than three fields throws ArrayIndexOutOfBoundsException.
        String[] parts = disbursements.get(position).disbursementDate.split("-");

        holder.date.setText(parts[2] + "/" + parts[1] + "/" + parts[0]);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long currentClickTime = System.currentTimeMillis();

                // Debounce: if the last accepted tap was at 1000 ms, a tap at 1200 (gap 200) is
                // dropped, and one at 1350 (gap 350) is accepted and becomes the new reference.
                if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = currentClickTime;

                Bundle bundle = new Bundle();

                bundle.putInt("documentId", disbursements.get(position).documentId);
                if (view != null){

                    Navigation.findNavController(view).navigate(R.id.action_usagePackageDetailFragment_to_documentShowFragment,bundle);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return disbursements.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView amount, date;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.document_image_activity);
            mLastClickTime = System.currentTimeMillis();

        }
    }
}
