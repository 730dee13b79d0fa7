/*
 * The home graph's start and first tab: the beneficiary's support packages (optionally of the
 * product type FilterFragment hands back, 100 clears it) in unit_homepage_product_box rows, a tap
 * opening the package's detail, and the bank products through BankProductAdapter. The header
 * buttons open the filter (with the current type), search, waiting operations, notifications and
 * the menu.
 */
package com.example.imecemobil.homepage;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.BankProductAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.BankProductResponse;
import com.example.imecemobil.models.DocumentResponse;
import com.example.imecemobil.models.Product;
import com.example.imecemobil.models.ProductResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_page, container, false);
        final LinearLayout productList = v.findViewById(R.id.product_list);
        final ProgressBar progressBar = v.findViewById(R.id.progress_bar);
        final RecyclerView bankRecyclerView = v.findViewById(R.id.bank_recycler_view);

        // Boxed so it can be null when FilterFragment handed back no type. In that case the filter
        // button opens without a type, and the product request receives null as the type.
        final Integer productType = getArguments() != null && getArguments().containsKey("productType") ? getArguments().getInt("productType") : null;

        // Only the filter button is given the current type, so the filter can open with it
        // selected; the other buttons get an empty Bundle.
        setNavigation(v, R.id.filter_button, R.id.action_homePageFragment_to_filterFragment, productType);
        setNavigation(v, R.id.search_button, R.id.action_homePageFragment_to_searchFragment, null);
        setNavigation(v, R.id.waiting_operations_button, R.id.action_homePageFragment_to_waitingOperationsFragment, null);
        setNavigation(v, R.id.notifications_button, R.id.action_homePageFragment_to_notificationsFragment, null);
        setNavigation(v, R.id.menu_button, R.id.action_homePageFragment_to_menuFragment, null);

        // The default preferences supply the beneficiary's "userName". When the key is missing,
        // the product request gets an empty string.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Rebuilt on each view creation as a token-carrying gateway client and stored in Globals.
        // createProductRow's document fetch uses it from there, and rows are built only inside the
        // callback below, after this line has run.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getBeneficiaryProducts(sharedPreferences.getString("userName", ""), productType).enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // The callback can arrive after the view is destroyed; returning early keeps it
                // from adding rows to a layout that is no longer shown.
                if (getView() == null) return;
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().resultList != null) {
                    // Rows go into a plain LinearLayout in the order the server sent them, so
                    // every product row is inflated at once rather than recycled.
                    for (Product product : response.body().resultList) {
                        productList.addView(createProductRow(inflater, productList, product));
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

        // Today's date in yyyy-MM-dd form is sent with a null first argument to fetch the bank
        // products.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Globals.getInstance().apiInterface.getBankProducts(null, today).enqueue(new Callback<BankProductResponse>() {
            @Override
            public void onResponse(Call<BankProductResponse> call, Response<BankProductResponse> response) {
                if (getView() == null) return;
                if (response.isSuccessful() && response.body() != null && response.body().resultList != null) {
                    // The layout manager and adapter are set only on a successful reply, so the
                    // bank list stays empty otherwise.
                    bankRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                    bankRecyclerView.setAdapter(new BankProductAdapter(response.body().resultList));
                }
            }

            @Override
            public void onFailure(Call<BankProductResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

        return v;
    }

    /**
     * Each button gets its own Bundle. It holds "productType" only when a type is given, so a null
     * type sends an empty Bundle.
     */
    private void setNavigation(View v, int buttonId, final int actionId, final Integer productType) {
        Button button = v.findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (productType != null) {
                    bundle.putInt("productType", productType);
                }
                Navigation.findNavController(view).navigate(actionId, bundle);
            }
        });
    }

    private View createProductRow(LayoutInflater inflater, ViewGroup parent, final Product product) {
        // Inflated without attaching because the caller adds the returned row to productList.
        View row = inflater.inflate(R.layout.unit_homepage_product_box, parent, false);
        ((TextView) row.findViewById(R.id.name)).setText(product.name);
        ((TextView) row.findViewById(R.id.release_date)).setText(formatDate(product.releaseDate));
        ((TextView) row.findViewById(R.id.end_date)).setText(formatDate(product.endDate));
        final ImageView image = row.findViewById(R.id.image);
        // Globals.documents caches Base64 image text by document id. A hit shows the image without
        // a request, a non-null miss fetches it, and a null id leaves the image empty.
        if (Globals.getInstance().documents.containsKey(product.documentId)) {
            setImage(image, Globals.getInstance().documents.get(product.documentId));
        } else if (product.documentId != null) {
            Globals.getInstance().apiInterface.getDocument(product.documentId).enqueue(new Callback<DocumentResponse>() {
                @Override
                public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Cached before display, so later rows or later visits with the same
                        // document id reuse the text instead of fetching it again.
                        Globals.getInstance().documents.put(product.documentId, response.body().document.documentFile.file);
                        setImage(image, response.body().document.documentFile.file);
                    }
                }

                @Override
                public void onFailure(Call<DocumentResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
        // Only the card view inside the row reacts to taps.
        row.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // product.id is unboxed into the "id" int argument of the detail screen.
                bundle.putInt("id", product.id);
                Navigation.findNavController(view).navigate(R.id.action_homePageFragment_to_supportDetailFragment, bundle);
            }
        });
        return row;
    }

    private static String formatDate(String date) {
        // A missing date shows "-". Otherwise the dash-separated year-month-day parts are
        // reversed, so y-m-d shows as d/m/y.
        if (date == null) return "-";
        String[] parts = date.split("-");
        return parts[2] + "/" + parts[1] + "/" + parts[0];
    }

    private static void setImage(ImageView image, String base64) {
        // Flag 0 is Base64.DEFAULT. BitmapFactory returns null for bytes it cannot decode, and
        // setImageBitmap(null) then leaves the view with no image.
        byte[] bytes = Base64.decode(base64, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        image.setImageBitmap(bitmap);
    }
}
