/*
 * Shows a beneficiary's application requests as cards with product id, name, image, application
 * date and a status label coloured by its name. Product images load the same way as in the other
 * adapters: the shared Base64 cache in Globals first, else a network fetch that fills the cache.
 * Tapping a card blocks the screen with a progress dialog and chains three requests: the
 * beneficiary's advance processes, their application requests, and the applications found by
 * identity number. Only when all three succeed does it work out the matching application id and
 * whether advance is disabled. It then navigates to the details screen with those values and the
 * selected request in a Bundle.
 */
package com.example.imecemobil.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.ApplicationRequest;
import com.example.imecemobil.models.ApplicationRequestResponse;
import com.example.imecemobil.models.DocumentResponse;
import com.example.imecemobil.models.Responses.BeneficiaryAdvanceProcessDTO;
import com.example.imecemobil.models.Responses.PagedListResultResponse;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ViewHolder> {

    /**
     * Rows to display. Each needs productId, product, applicationDate, status and beneficiaryDTO
     * set, because binding and the click chain dereference them without checks.
     */
    List<ApplicationRequest> applications;
    /**
     * Filled by the third request of the click chain and read straight after to resolve
     * applicationId.
     */
    List<Application> applicationsByIdentityNumber;
    View itemView;
    /**
     * Result of the name match in the click chain. Each tap clears it first, so it stays null when
     * no application matches.
     */
    Integer applicationId;
    ProgressDialog progressDialog;
    /**
     * Set back to false by each tap, and to true only when that tap finds a matching advance
     * process.
     */
    Boolean isAdvanceDisabled = false;



    public ApplicationAdapter(List<ApplicationRequest> applications) {
        this.applications = applications;
    }

    @NonNull
    @Override
    public ApplicationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_application_box, parent,false);

        return new ViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // productId is shown as text, so it must be non-null, because toString would throw on
        // null.
        holder.id.setText(applications.get(position).productId.toString());

        holder.name.setText(applications.get(position).product.name);

        // Dates arrive as three dash-separated fields and are reordered, e.g. "AAAA-BB-CC" becomes
        // "CC/BB/AAAA". Fewer than three fields would throw.
        String[] parts = applications.get(position).applicationDate.split("-");

        holder.applicationDate.setText(parts[2] + "/" + parts[1] + "/" + parts[0]);

        if (applications.get(position).approveDate != null) {
            String[] part = applications.get(position).approveDate.split("-");

            holder.approveDate.setText(part[2] + "/" + part[1] + "/" + part[0]);
        }

        // Status codes are translated through the Globals.statusTypes map. An unknown code yields
        // null, which matches no branch below and gets the label's default green background.
        String statusName = Globals.getInstance().statusTypes.get(applications.get(position).status);

        if ("Onay Bekliyor".equals(statusName)) {

            holder.status.setBackgroundResource(R.drawable.rounded_corner_yellow);

        } else if ("Reddedildi".equals(statusName)) {

            holder.status.setBackgroundResource(R.drawable.rounded_corner_red);

        } else {

            holder.status.setBackgroundResource(R.drawable.rounded_corner_green);

        }

        holder.status.setText(statusName);

        // The approval-date row stays visible only for the status name "Tamamlandı". Every other
        // name, including null, hides it.
        if (!"Tamamlandı".equals(statusName)){

            holder.approvalDateLayout.setVisibility(View.GONE);

        } else {

            holder.approvalDateLayout.setVisibility(View.VISIBLE);

        }

        // Same cache-then-network image loading as the other adapters. The cached value is the
        // Base64 file string keyed by the product's documentId.
        if (Globals.getInstance().documents.containsKey(applications.get(position).product.documentId)){

            byte[] decodedBytes = Base64.decode(Globals.getInstance().documents.get(applications.get(position).product.documentId), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            holder.image.setImageBitmap(bitmap);

        } else {

            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);

            Globals.getInstance().apiInterface.getDocument(applications.get(position).product.documentId).enqueue(new Callback<DocumentResponse>() {
                @Override
                public void onResponse(@NotNull Call<DocumentResponse> call, @NotNull Response<DocumentResponse> response) {

                    // itemView is the last row this adapter inflated, so this check only stops the
                    // update when no row exists yet.
                    if (itemView == null){
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null){

                        byte[] decodedBytes = Base64.decode(response.body().document.documentFile.file, Base64.DEFAULT);

                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                        // A holder recycled for another row meanwhile keeps that row's image.
                        if (holder.getBindingAdapterPosition() == position) {
                            holder.image.setImageBitmap(bitmap);
                        }

                        // Stored in the shared cache so that any adapter binding this documentId
                        // later decodes it without a request.
                        Globals.getInstance().documents.put(applications.get(position).product.documentId, response.body().document.documentFile.file);

                    }

                }

                @Override
                public void onFailure(@NotNull Call<DocumentResponse> call, @NotNull Throwable t) {


                    t.printStackTrace();

                }
            });

        }

        // This is progressDialog intended for disabling the screen when the buttons are clicked.
        progressDialog = new ProgressDialog(holder.image.getContext());
        // Indeterminate and not dismissed by touches outside it, so the user cannot close it and
        // tap again while the request chain runs.
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(R.style.ProgressBar);
        progressDialog.setCanceledOnTouchOutside(false);

        // This card view redirects selected product to its details page
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the card and showing the dialog together stop a second chain from
                // starting. Both are undone on each unsuccessful reply, in each onFailure and just
                // before navigating.
                holder.card.setClickable(false);

                progressDialog.show(); // Blocks the screen.

                Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2, true).create(FAFService.class);

                // First step: the beneficiary's advance processes. Its resultList may be null,
                // which the advance check further down allows for.
                Globals.getInstance().apiInterface.getBeneficiaryAdvanceProcessList(applications.get(position).beneficiaryDTO.id).enqueue(new Callback<PagedListResultResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<PagedListResultResponse> call, @NotNull Response<PagedListResultResponse> response) {

                        if (view == null) {
                            return;
                        }

                        if (response.isSuccessful()) {

                            List<BeneficiaryAdvanceProcessDTO> advanceProcesses = response.body().resultList;

                            // Second step, started only after the first succeeds so that
                            // advanceProcesses is available to the innermost callback. It returns
                            // all application requests of the same beneficiary.
                            Globals.getInstance().apiInterface.getCreateApplicationRequests(applications.get(position).beneficiaryDTO.id).enqueue(new Callback<ApplicationRequestResponse>() {
                                @Override
                                public void onResponse(@NotNull Call<ApplicationRequestResponse> call, @NotNull Response<ApplicationRequestResponse> response) {

                                    if (view == null) {
                                        return;
                                    }

                                    if (response.isSuccessful()) {

                                        List<ApplicationRequest> applicationRequests = response.body().applications;

                                        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

                                        // Third step: applications looked up by the beneficiary's
                                        // identity number, used to map a product name to an
                                        // application id.
                                        Globals.getInstance().apiInterface.getApplicationsByBeneficiaryIdentityNumber(applications.get(position).beneficiaryDTO.identityNumber).enqueue(new Callback<List<Application>>() {
                                            @Override
                                            public void onResponse(@NotNull Call<List<Application>> call, @NotNull Response<List<Application>> response) {

                                                if (view == null) {
                                                    return;
                                                }

                                                if (response.isSuccessful()) {

                                                    applicationsByIdentityNumber = response.body();

                                                    for (int i = 0; applicationRequests.size() > i; i++) {

                                                        // Requests are matched to the tapped row by product
                                                        // name, not id. The first request with the same
                                                        // product name runs the block below and navigates.
                                                        if (applicationRequests.get(i).product.name.equals(applications.get(position).product.name)) {

                                                            Bundle bundle = new Bundle();

                                                            applicationId = null;
                                                            isAdvanceDisabled = false;

                                                            // If several applications share the product name,
                                                            // the last one in the list wins, e.g. matches at j=1
                                                            // and j=3 leave the id from j=3.
                                                            for (int j = 0; applicationsByIdentityNumber.size() > j; j++) {

                                                                if (applicationRequests.get(i).product.name.equals(applicationsByIdentityNumber.get(j).productDetail.name)) {

                                                                    applicationId = applicationsByIdentityNumber.get(j).id;

                                                                }

                                                            }

                                                            // Advance is disabled only for a request with status
                                                            // 1 and productType 2, and only when some advance
                                                            // process has the same product id and the same
                                                            // beneficiary id. Entries without an applicationDTO
                                                            // are skipped.
                                                            if (applicationRequests.get(i).status == 1 && applicationRequests.get(i).product.productType == 2 && advanceProcesses != null) {

                                                                for (int k = 0; k < advanceProcesses.size(); k++) {

                                                                    if (advanceProcesses.get(k).applicationDTO != null) {

                                                                        if (advanceProcesses.get(k).applicationDTO.productDetail.id.equals(applicationRequests.get(i).product.id)) {

                                                                            if (advanceProcesses.get(k).applicationDTO.beneficiary.id.equals(applicationRequests.get(i).beneficiaryId)) {

                                                                                isAdvanceDisabled = true;

                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                            // The boxed values go in as Serializable, so product
                                                            // and the request object must implement Serializable
                                                            // for these calls to compile.
                                                            bundle.putSerializable("isAdvanceDisabled", isAdvanceDisabled);
                                                            bundle.putSerializable("applicationId", applicationId);
                                                            bundle.putSerializable("product", applications.get(position).product);
                                                            bundle.putSerializable("application", applications.get(position));


                                                            // The dialog is dismissed and the card re-enabled on
                                                            // this path before navigating. The action leads from
                                                            // the applications list to its detail screen.
                                                            if (view != null) {

                                                                progressDialog.dismiss(); // Unblocks the screen.

                                                                holder.card.setClickable(true);

                                                                Navigation.findNavController(view).navigate(R.id.action_applicationsFragment_to_applicationsDetailFragment, bundle);

                                                                return;

                                                            }

                                                        }

                                                    }

                                                } else {

                                                    progressDialog.dismiss();
                                                    holder.card.setClickable(true);

                                                }

                                            }

                                            @Override
                                            public void onFailure(@NotNull Call<List<Application>> call, @NotNull Throwable t) {

                                                // A failed request at any step releases the dialog
                                                // and the card so the user can tap again.
                                                progressDialog.dismiss();
                                                holder.card.setClickable(true);
                                                t.getLocalizedMessage();

                                            }
                                        });

                                    } else {

                                        progressDialog.dismiss();
                                        holder.card.setClickable(true);

                                    }

                                }

                                @Override
                                public void onFailure(@NotNull Call<ApplicationRequestResponse> call, @NotNull Throwable t) {

                                    progressDialog.dismiss();
                                    holder.card.setClickable(true);
                                    t.printStackTrace();

                                }
                            });

                        } else {

                            progressDialog.dismiss();
                            holder.card.setClickable(true);

                        }

                    }

                    @Override
                    public void onFailure(@NotNull Call<PagedListResultResponse> call, @NotNull Throwable t) {
                        // Unblocks the screen and re-enables the card in case of an error.
                        progressDialog.dismiss();
                        holder.card.setClickable(true);

                        t.printStackTrace();

                    }
                });

            }
        });


    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each field is bound to the row view with the matching id. approveDate sits inside
         * approvalDateLayout, which is hidden unless the status name is "Tamamlandı".
         */
        TextView id, name, status,  applicationDate, approveDate;
        LinearLayout approvalDateLayout;

        CardView card;

        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            applicationDate = itemView.findViewById(R.id.application_date);
            card = itemView.findViewById(R.id.card);
            approveDate = itemView.findViewById(R.id.approve_date);
            image = itemView.findViewById(R.id.image);
            approvalDateLayout = itemView.findViewById(R.id.approval_date_layout);

        }
    }
}
