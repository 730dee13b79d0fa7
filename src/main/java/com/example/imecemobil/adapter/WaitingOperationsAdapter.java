/*
 * Renders ApplicationRequest entries as rows that show the product name, product type, application
 * date and status. Product type and status arrive as codes and are turned into display text
 * through lookup tables held in Globals, so those tables must be filled before the list binds.
 * Binding only sets text.
 */
package com.example.imecemobil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ApplicationRequest;

import java.util.List;

public class WaitingOperationsAdapter extends RecyclerView.Adapter<WaitingOperationsAdapter.ViewHolder> {

    /**
     * Positions index this list directly, and getItemCount returns its size, so the list must not
     * be null.
     */
    List<ApplicationRequest> applications;

    public WaitingOperationsAdapter(List<ApplicationRequest> applications) {
        this.applications = applications;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_waiting_operations_application_box, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(applications.get(position).product.name);
        // product.productType is used as a key into Globals.getProductTypes(), and if the lookup
        // gives null, setText shows empty text.
        holder.productType.setText(Globals.getInstance().getProductTypes().get(applications.get(position).product.productType));
        // The application date is shown exactly as received, with no reformatting.
        holder.applicationDate.setText(applications.get(position).applicationDate);
        // status is used as a key into Globals.statusTypes to get its display text, and a null
        // result also shows as empty text.
        holder.applicationStatus.setText(Globals.getInstance().statusTypes.get(applications.get(position).status));
    }

    @Override
    public int getItemCount() {
        return this.applications.size();
    }

    /**
     * Holds the row's four text views and its removeLayout and sendApproveLayout containers,
     * looked up once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView productType;
        TextView applicationDate;
        TextView applicationStatus;

        LinearLayout removeLayout;
        LinearLayout sendApproveLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.name = itemView.findViewById(R.id.name);
            this.productType = itemView.findViewById(R.id.product_type);
            this.applicationDate = itemView.findViewById(R.id.application_date);
            this.applicationStatus = itemView.findViewById(R.id.application_status);
            this.removeLayout = itemView.findViewById(R.id.remove_layout);
            this.sendApproveLayout = itemView.findViewById(R.id.send_approve_layout);
        }
    }
}
