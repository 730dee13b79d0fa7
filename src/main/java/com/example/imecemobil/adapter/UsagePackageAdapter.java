/*
 * Shows a list of Application records as cards with a name, a reformatted release date, a green or
 * red status badge and an image, and opens a detail screen when a card is tapped. Images come from
 * Globals.documents, a cache of Base64 text keyed by document id. On a miss the adapter fetches
 * the document through FAFService.getDocument, draws it when the reply arrives and stores the text
 * so later binds decode it locally. A static click timestamp is shared by every instance and reset
 * whenever a ViewHolder is created, and it drops taps that come within CLICK_TIME_INTERVAL of the
 * last accepted one.
 */
package com.example.imecemobil.adapter;

import android.content.Context;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.DocumentResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsagePackageAdapter extends RecyclerView.Adapter<UsagePackageAdapter.ViewHolder> {

    /**
     * Positions index this list directly and getItemCount returns its size, so it must not be
     * null.
     */
    List<Application> applications;
    Context context;
    FragmentManager fm;
    Fragment fragment;
    /**
     * Static, so one debounce window covers every card in every instance of this adapter.
     */
    private static long mLastClickTime = 0;
    /**
     * Debounce window in milliseconds.
     */
    private static final long CLICK_TIME_INTERVAL = 300;
    /**
     * Holds the most recently inflated row, and the image callback only checks that some row has
     * been inflated before drawing.
     */
    View itemView;

    public UsagePackageAdapter(List<Application> applications, Context context, FragmentManager fm, Fragment fragment) {
        this.applications = applications;
        this.context = context;
        this.fm = fm;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_usage_support_package, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(applications.get(position).productDetail.name);
        // releaseDate must have at least three hyphen-separated parts, year first; with fewer than
        // two hyphens, reading dateParts[2] throws ArrayIndexOutOfBoundsException.
        String[] dateParts = applications.get(position).productDetail.releaseDate.split("-");
        // Reverses the parts, so a value shaped YYYY-MM-DD is shown as DD/MM/YYYY.
        holder.release_date.setText(dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0]);
        if (applications.get(position).productDetail.isApplicationValue) {
            holder.status.setText("Aktif");
            holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_green));
        }
        else {
            holder.status.setText("Deaktif");
            holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_red));
        }
        // Padding is applied after setBackground because setting a new background can replace the
        // view's padding with the drawable's own padding.
        holder.status.setPadding(10, 2, 10, 2);
        // Cache hit: the stored Base64 text is decoded straight to a Bitmap with no network call.
        if(Globals.getInstance().documents.containsKey(applications.get(position).productDetail.documentId)) {
            byte[] decodedString = Base64.decode(Globals.getInstance().documents.get(applications.get(position).productDetail.documentId), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not a supported image, and
            // setImageBitmap(null) then clears the ImageView.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            holder.image.setImageBitmap(decodedByte);
        }
        else {
            // Rebuilds the shared Globals.apiInterface for the current realm, so every cache miss
            // creates a new client before it fetches.
            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

            // The fetch is asynchronous, and the row keeps whatever image it already showed until
            // onResponse runs.
            Globals.getInstance().apiInterface.getDocument(applications.get(position).productDetail.documentId).enqueue(new Callback<DocumentResponse>() {
                @Override
                public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                    if(itemView != null) {
                        // An error status or an empty body leaves the image unchanged and caches
                        // nothing, so the next bind of this row fetches again.
                        if(response.isSuccessful() && response.body() != null) {
                            byte[] decodedString = Base64.decode(response.body().document.documentFile.file, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            // A holder recycled for another row meanwhile keeps that row's image.
                            if (holder.getBindingAdapterPosition() == position) {
                                holder.image.setImageBitmap(decodedByte);
                            }
                            // Caches the Base64 text rather than the Bitmap, so each later hit
                            // decodes the image again.
                            Globals.getInstance().documents.put(applications.get(position).productDetail.documentId, response.body().document.documentFile.file);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DocumentResponse> call, Throwable t) {
                    // A failure is only logged and nothing is cached, so the next bind tries the
                    // fetch again.
                    t.printStackTrace();
                }
            });
        }
        // Built once per bind and captured by the click listener. It carries the Application as a
        // Serializable under the key "application".
        Bundle bundle = new Bundle();
        bundle.putSerializable("application", applications.get(position));
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                // Example: a tap accepted at t=1000 ms followed by a tap at t=1200 gives 200 <
                // 300, so the second tap is ignored. A tap at t=1350 gives 350 and is accepted.
                if(currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = currentClickTime;

                // The chosen Application is passed on twice, in Globals and in the navigation
                // bundle.
                Globals.getInstance().application = applications.get(position);
                if(view != null) {
                    // findNavController walks up from the tapped view to find its NavController,
                    // and the action id must exist in that graph.
                    Navigation.findNavController(view).navigate(R.id.action_usageFragment_to_usagePackageDetailFragment, bundle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.applications.size();
    }

    /**
     * Looks up the child views once per row so that binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView name;
        TextView release_date;
        TextView status;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.packet_card);
            this.name = itemView.findViewById(R.id.name);
            this.release_date = itemView.findViewById(R.id.release_date);
            this.status = itemView.findViewById(R.id.status);
            this.image = itemView.findViewById(R.id.image);
            // Because the timestamp is shared, creating any holder also starts a new 300 ms window
            // in which taps are ignored.
            mLastClickTime = System.currentTimeMillis();
        }
    }
}
