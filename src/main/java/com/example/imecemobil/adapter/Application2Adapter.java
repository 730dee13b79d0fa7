/*
 * Lists a beneficiary's applications by product name and image, and opens a support-package
 * details screen when a card is tapped. Images come from the shared Base64 document cache in
 * Globals when present. Otherwise the document is fetched over the network, drawn and stored in
 * that cache, so any later bind of the same documentId by these adapters skips the request. A tap
 * publishes the chosen application and the adapter's beneficiary through Globals, then hides the
 * owning fragment and stacks the details fragment above it in the same container. Taps are
 * debounced by a static 300 ms timestamp.
 */
package com.example.imecemobil.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.Beneficiary;
import com.example.imecemobil.models.DocumentResponse;
import com.example.imecemobil.supplier.SupportPackageDetailsFragment;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Application2Adapter extends RecyclerView.Adapter<Application2Adapter.ViewHolder> {

    List<Application> applications;
    Beneficiary beneficiary;
    Fragment fragment;
    /**
     * Holds the most recently inflated row. The download callback only checks that some row has
     * been inflated before it touches the holder.
     */
    View itemView;

    public Application2Adapter(List<Application> applications,Beneficiary beneficiary,Fragment fragment) {
        this.applications = applications;
        this.beneficiary = beneficiary;
        this.fragment = fragment;
    }

    /**
     * Static, so the debounce window is shared by every instance of this adapter and is also
     * restarted by each ViewHolder constructor.
     */
    private static long mLastClickTime = 0;
    private static final long CLICK_TIME_INTERVAL = 300;

    @NonNull
    @Override
    public Application2Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unitt_used_support_packages, parent,false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.name.setText(applications.get(position).productDetail.name);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long currentClickTime = System.currentTimeMillis();

                if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = currentClickTime;

                Bundle bundle = new Bundle();

                // The details fragment receives an empty bundle, so the selection is handed over
                // through these Globals fields. They are set before the transaction is committed,
                // so they are in place when the new fragment starts.
                Globals.getInstance().application = applications.get(position);
                Globals.getInstance().beneficiary = beneficiary;

                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Hiding rather than replacing keeps the list fragment and its state alive.
                // Because the transaction is on the back stack, pressing back removes the details
                // fragment and shows this one again.
                fragmentTransaction.hide(fragment);

                fragmentTransaction.add(R.id.nav_host_fragment, SupportPackageDetailsFragment.class, bundle);

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();


            }
        });

        // On a cache hit the stored string is decoded as Base64 with default flags. If the bytes
        // are not a decodable image, decodeByteArray returns null and the image view is cleared.
        if (Globals.getInstance().documents.containsKey(applications.get(position).productDetail.documentId)) {
            byte[] imageBytes = Base64.decode(Globals.getInstance().documents.get(applications.get(position).productDetail.documentId), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            holder.image.setImageBitmap(bitmap);
        } else {

            // Rebuilds the shared service and stores it in Globals before the request, replacing
            // the instance that other screens were using.
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

            Globals.getInstance().apiInterface.getDocument(applications.get(position).productDetail.documentId).enqueue(new Callback<DocumentResponse>() {
                @Override
                public void onResponse(@NotNull Call<DocumentResponse> call, @NotNull Response<DocumentResponse> response) {

                    if (itemView == null) {
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null) {

                        byte[] imageBytes = Base64.decode(response.body().document.documentFile.file, Base64.DEFAULT);

                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                        // A holder recycled for another position while the request ran keeps
                        // the image of the row it now shows.
                        if (holder.getBindingAdapterPosition() == position) holder.image.setImageBitmap(bitmap);

                        // The raw Base64 string, not the bitmap, is cached under documentId. A
                        // failed or empty response caches nothing, so the next bind requests the
                        // document again.
                        Globals.getInstance().documents.put(applications.get(position).productDetail.documentId, response.body().document.documentFile.file);

                    }

                }

                @Override
                public void onFailure(@NotNull Call<DocumentResponse> call, @NotNull Throwable t) {

                    // Failures are only logged. The image keeps whatever the layout or an earlier
                    // bind left in it.
                    t.printStackTrace();

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            mLastClickTime = System.currentTimeMillis();

        }
    }
}
