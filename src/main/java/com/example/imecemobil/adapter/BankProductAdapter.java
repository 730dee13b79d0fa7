/*
 * Shows bank products as cards with a name, start and end dates and an image, and opens each
 * product's url outside the app when its card is tapped. The image comes from the product's own
 * documentFile first, then from the shared Base64 document cache in Globals, and only then from
 * the network. A successful fetch fills both the product and the cache. Missing dates are shown as
 * a dash. Taps are debounced by a static 300 ms timestamp shared by all instances of this adapter.
 */
package com.example.imecemobil.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.BankProduct;
import com.example.imecemobil.models.DocumentResponse;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankProductAdapter extends RecyclerView.Adapter<BankProductAdapter.ViewHolder> {

    List<BankProduct> products;
    /**
     * The most recently inflated row. The download callback only checks that one exists.
     */
    View itemView;

    public BankProductAdapter(List<BankProduct> products) {
        this.products = products;
    }
    /**
     * Also reset by every ViewHolder constructor, so taps within 300 ms of a row being created are
     * ignored.
     */
    private static long mLastClickTime = 0;
    private static final long CLICK_TIME_INTERVAL = 300;

    @NonNull
    @Override
    public BankProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_homepage_product_box, parent,false);

        return new BankProductAdapter.ViewHolder(itemView);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.name.setText(products.get(position).name);

        // A null date shows "-". Otherwise "AAAA-BB-CC" is shown as "CC/BB/AAAA", which needs at
        // least three dash-separated fields.
        if (products.get(position).startDate != null){

            String[] parts = products.get(position).startDate.split("-");

            holder.releaseDate.setText(parts[2] + "/" + parts[1] + "/" + parts[0]);

        } else {

            holder.releaseDate.setText("-");

        }

        if (products.get(position).endDate != null){

            String[] parts = products.get(position).endDate.split("-");

            holder.endDate.setText(parts[2] + "/" + parts[1] + "/" + parts[0]);

        } else {

            holder.endDate.setText("-");

        }

        // Lookup order is the product's own file, then the shared cache by documentId, then the
        // network. Keeping the file on the product lets a rebind of the same object skip the cache
        // lookup.
        if (products.get(position).documentFile != null){

            byte[] bytes = Base64.decode(products.get(position).documentFile, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            holder.image.setImageBitmap(bitmap);

        } else if (Globals.getInstance().documents.containsKey(products.get(position).documentId)){

            byte[] bytes = Base64.decode(Globals.getInstance().documents.get(products.get(position).documentId), 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            holder.image.setImageBitmap(bitmap);

        } else {

            Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm,2,true).create(FAFService.class);

            Globals.getInstance().apiInterface.getDocument(products.get(position).documentId).enqueue(new Callback<DocumentResponse>() {
                @Override
                public void onResponse(@NotNull Call<DocumentResponse> call, @NotNull Response<DocumentResponse> response) {

                    if (itemView == null){
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null){

                        // The file is saved on the product before decoding and then into the
                        // shared cache under documentId, so later binds take one of the two
                        // shortcuts above.
                        products.get(position).setDocumentFile(response.body().document.documentFile.file);

                        byte[] bytes = Base64.decode(products.get(position).documentFile, 0);

                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        // A holder recycled for another position meanwhile is left to that
                        // position's own image.
                        if (holder.getBindingAdapterPosition() == position){
                            holder.image.setImageBitmap(bitmap);
                        }

                        Globals.getInstance().documents.put(products.get(position).documentId, response.body().document.documentFile.file);

                    }

                }

                @Override
                public void onFailure(@NotNull Call<DocumentResponse> call, @NotNull Throwable t) {

                    // Failures are only logged, and the image is left as it was.
                    t.printStackTrace();

                }
            });

        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long currentClickTime = System.currentTimeMillis();

                // Debounce: if the last accepted tap was at 1000 ms, a tap at 1200 is dropped and
                // one at 1350 is accepted.
                if (currentClickTime - mLastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                mLastClickTime = currentClickTime;

                Bundle bundle = new Bundle();

                bundle.putInt("id", products.get(position).id);

                if (view != null){
                    // ACTION_VIEW hands the url to an app that can display it. The view's context
                    // is cast to Activity to start it.
                    Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(products.get(position).url));
                    ((Activity)view.getContext()).startActivity(openUrl);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, releaseDate, endDate;
        ImageView image;
        CardView card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            releaseDate = itemView.findViewById(R.id.release_date);
            endDate = itemView.findViewById(R.id.end_date);
            card = itemView.findViewById(R.id.card);
            mLastClickTime = System.currentTimeMillis();
        }
    }

}
