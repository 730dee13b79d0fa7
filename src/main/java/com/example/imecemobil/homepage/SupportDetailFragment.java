/*
 * Loads one product by the integer "id" argument and fills the detail screen from the server
 * reply. The view starts with a progress bar; a successful reply fills the text fields, formats
 * the dates, sets the image from a cached Base64 document and then shows the content. The same
 * reply stores the product in a bundle that the apply button passes to the acceptance screen. Any
 * error shows a message and leaves the screen through the activity's back handling.
 */
package com.example.imecemobil.homepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ErrorResponse;
import com.example.imecemobil.models.ProductDetail;
import com.example.imecemobil.models.ProductDetailResponse;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportDetailFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_detail,container,false);

        // Starts empty and only gains the "product" entry when the request succeeds; the apply
        // button hands this same object to the acceptance screen, which reads that key.
        final Bundle args = new Bundle();

        TextView name = view.findViewById(R.id.name);
        final TextView productType = view.findViewById(R.id.product_type);
        final TextView releaseDate = view.findViewById(R.id.release_date);
        final TextView endDate = view.findViewById(R.id.end_date);
        final TextView description = view.findViewById(R.id.description);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        final ScrollView layout = view.findViewById(R.id.layout);
        final ImageView image = view.findViewById(R.id.image);

        // Replaces the service instance kept in the Globals singleton, so other code that reads
        // apiInterface afterwards gets this one.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getProductById(requireArguments().getInt("id")).enqueue(new Callback<ProductDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<ProductDetailResponse> call, @NonNull Response<ProductDetailResponse> response) {
                // A reply that arrives after the view was destroyed is dropped, so the views
                // captured above are not touched and requireActivity is not called on a detached
                // fragment.
                if (getView() == null) return;
                if (response.body() == null || !response.body().success) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    try {
                        // When there is an error body it is parsed with Gson as ErrorResponse and
                        // its responseMessage is shown; otherwise a generic message is used. If
                        // reading the body throws IOException, the trace is printed and neither
                        // the dialog nor the back step happens.
                        ErrorResponse errorResponse = response.errorBody() == null ? null : new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
                        builder.setMessage(errorResponse == null ? "Bir hata oluştu!" : errorResponse.responseMessage);
                        builder.show();
                        // The dialog belongs to the activity, so it stays on screen while this
                        // fragment is popped.
                        requireActivity().onBackPressed();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProductDetail productDetail = response.body().productDetail;
                    name.setText(productDetail.name);

                    // Maps the numeric type 1 to 4 to a fixed label; any other value leaves the
                    // field blank.
                    if(productDetail.productType == 1){
                        productType.setText("Ayni Yardım");
                    }else if(productDetail.productType == 2){
                        productType.setText("Avans");
                    }else if(productDetail.productType == 3){
                        productType.setText("Paylaşımlı Avans");
                    }else if(productDetail.productType == 4){
                        productType.setText("Kredili Ürün");
                    }
                    else{
                        productType.setText("");
                    }

                    // Reverses a dash-separated date into slash form, for example "A-B-C" becomes
                    // "C/B/A"; a value with fewer than three parts throws here.
                    String[] date = productDetail.releaseDate.split("-");
                    releaseDate.setText(date[2] + "/" + date[1] + "/" + date[0]);

                    // The documents map in Globals holds Base64 strings keyed by document id; when
                    // the id is not cached the image keeps whatever the layout defines. Flag 0 is
                    // Base64.DEFAULT.
                    if(Globals.getInstance().documents.containsKey(productDetail.documentId)){
                        byte[] decodedBytes = Base64.decode(Globals.getInstance().documents.get(productDetail.documentId), 0);
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        image.setImageBitmap(decodedBitmap);
                    }

                    // A missing end date is shown as "-" instead of a formatted date.
                    if(productDetail.endDate != null){
                        String[] eDate = productDetail.endDate.split("-");
                        endDate.setText(eDate[2] + "/" + eDate[1] + "/" + eDate[0]);
                    }else{
                        endDate.setText("-");
                    }

                    description.setText(productDetail.description);
                    // The content becomes visible only in this success branch, so on any error the
                    // user never sees partly filled fields.
                    progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    // Added last, once all the fields are filled, making the loaded product
                    // available to the apply button's navigation.
                    args.putSerializable("product", productDetail);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductDetailResponse> call, @NonNull Throwable t) {
                // On a transport failure the trace is printed even if the view is gone; the dialog
                // and back step happen only while the view exists.
                t.printStackTrace();
                if (getView() == null) return;
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Bir hata oluştu!");
                builder.show();
                requireActivity().onBackPressed();
            }
        });

        final Button apply_button = view.findViewById(R.id.apply_button);
        apply_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(v != null && isAdded()){
                    // Disabled before navigating so a quick second tap cannot trigger the same
                    // navigation twice; returning to this screen inflates a new view with an
                    // enabled button.
                    apply_button.setEnabled(false);
                    Navigation.findNavController(v).navigate(R.id.action_supportDetailFragment_to_supportApplicationAcquiescenceConfirmationFragment, args);
                }
            }
        });

        Button back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's back handling, the same path the error branches
                // use.
                requireActivity().onBackPressed();
            }
        });



        return view;
    }
}
