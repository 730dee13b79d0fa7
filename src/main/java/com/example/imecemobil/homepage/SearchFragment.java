/*
 * Shows a product search screen. On creation it restores earlier search terms from the default
 * shared preferences as tappable rows, fetches the user's product list in the background, and
 * shows the search area once that list arrives. Pressing the keyboard search action filters the
 * cached products by a case-insensitive name match into the recycler view, and records the term
 * both in the in-memory set and in preferences. The clear button empties the input, the results,
 * the history rows and the stored set together. The products field and the set are shared between
 * the network callback and the listeners, so a search made before the response arrives filters
 * nothing but is still recorded.
 */
package com.example.imecemobil.homepage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.SearchAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Product;
import com.example.imecemobil.models.ProductResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {

    /**
     * Null until the product request succeeds; the search action skips filtering while it is null.
     */
    List<Product> products;
    /**
     * History of search terms, mirrored to the "last_searches" preference. onCreateView replaces
     * it with a copy of the stored set, and the search action checks it so that no duplicate
     * history row is added.
     */
    Set<String> lastSearches = new HashSet<String>();
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_search, container, false);
        final RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        final LinearLayout linearLayout = v.findViewById(R.id.last_search_texts);
        Button close_button = v.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });
        final EditText searchInput = v.findViewById(R.id.search_input);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // work on a copy, the set returned by the preferences must not be modified
        lastSearches = new HashSet<String>(sharedPreferences.getStringSet("last_searches", lastSearches));
        // Each restored term becomes a row whose tap only fills the input; it does not run the
        // search, which still needs the keyboard action. Row order follows HashSet iteration, not
        // the order in which the terms were searched.
        for (final String text : lastSearches) {
            View last = inflater.inflate(R.layout.unit_last_searched, null);
            TextView t = last.findViewById(R.id.name);
            t.setText(text);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchInput.setText(text);
                }
            });
            linearLayout.addView(last);
        }
        final LinearLayout searchLinear = v.findViewById(R.id.searchLinear);
        final LinearLayout loading = v.findViewById(R.id.progressLayout);

        // Replaces the API interface held in the global singleton before use, so code that reads
        // Globals.apiInterface afterwards gets this client.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        // Requests products for the stored "userName", or the empty string if none is stored; the
        // second argument is passed as null.
        Globals.getInstance().apiInterface.getBeneficiaryProducts(sharedPreferences.getString("userName",""), null).enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // The fragment's view may be gone by the time the response arrives, and touching
                // its layouts then would act on detached views, so the callback returns early.
                if (getView() == null) return;

                // Only a successful response with a body shows the search area and hides the
                // progress layout; on an error status or a failure a message is shown and the
                // screen is left.
                if (response.isSuccessful() && response.body() != null) {
                    products = response.body().resultList;
                    searchLinear.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } else {
                    new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                    requireActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                t.printStackTrace();
                if (getView() == null) return;
                new AlertDialog.Builder(requireActivity()).setMessage("Bir hata oluştu!").show();
                requireActivity().onBackPressed();
            }
        });

        TextView clear_button = v.findViewById(R.id.clear_searches_button);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
                // Resets the results by installing an adapter over an empty list instead of
                // clearing the current one.
                SearchAdapter adapter = new SearchAdapter(new ArrayList<Product>());
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                recyclerView.setAdapter(adapter);
                linearLayout.removeAllViews();
                // Clears both the in-memory set and the stored preference, so the history does not
                // come back the next time the view is created.
                lastSearches.clear();
                sharedPreferences.edit().putStringSet("last_searches", new HashSet<String>()).apply();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String text = searchInput.getText().toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (products != null) {

                        // Matching is a case-insensitive substring test, so typing "app" matches a
                        // product named "Green Apple"; an empty query matches every product.
                        List<Product> filtered = products.stream().filter(product -> product.name.toLowerCase().contains(text.toLowerCase())).collect(Collectors.toList());
                        SearchAdapter adapter = new SearchAdapter(filtered);
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                        recyclerView.setAdapter(adapter);
                    }

                    // A term already in the set gets no second row; a new term's row is added at
                    // the end of the history list.
                    if (!lastSearches.contains(searchInput.getText().toString())) {
                        View last = inflater.inflate(R.layout.unit_last_searched, null);
                        TextView t = last.findViewById(R.id.name);
                        t.setText(text);
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                searchInput.setText(text);
                            }
                        });
                        linearLayout.addView(last);
                    }
                    lastSearches.add(searchInput.getText().toString());
                    // Stores a copy, so the preference holds its own instance apart from the field
                    // that later searches keep changing.
                    editor.putStringSet("last_searches", new HashSet<String>(lastSearches));
                    editor.apply();

                    // Hides the keyboard and drops focus after the search, then consumes the event
                    // by returning true.
                    InputMethodManager imm = (InputMethodManager)
                            requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
                    searchInput.clearFocus();
                    return true;
                }
                return false;
            }
        });


        return v;
    }
}
