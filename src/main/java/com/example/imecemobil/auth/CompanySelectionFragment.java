/*
 * Builds the company picker by chaining two requests. The customer-domain list is fetched first,
 * and only when that call gets any HTTP response is the realm list requested. The realms, minus
 * two excluded names, go together with the domain list and the app's shared preferences into a
 * RealmAdapter. The progress bar is hidden and the list shown only when the realm request
 * succeeds. If either call fails at the network level, the stack trace is printed and the spinner
 * stays on screen.
 */
package com.example.imecemobil.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.RealmAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.models.Realm;
import com.example.imecemobil.models.Responses.CustomerDomainDetailDTO;
import com.example.imecemobil.models.Responses.CustomerDomainDetailResponse;
import com.example.imecemobil.models.Responses.RealmResponse;
import com.example.imecemobil.utils.Constants;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanySelectionFragment extends Fragment {
    /**
     * Written by the first callback and read by the second. Because the realm request starts
     * inside that callback, the write always comes before the read. It stays null if the domain
     * response was unsuccessful.
     */
    List<CustomerDomainDetailDTO> customerDomainDetailDTOList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_company_selection, container, false);

        ProgressBar progressBar = v.findViewById(R.id.progress_bar);
        RecyclerView recyclerView = v.findViewById(R.id.company_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Button back_button = v.findViewById(R.id.back_button);
        // The same preferences file is read by the onboarding screen for its registration flags,
        // and here it is handed to the adapter.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called twice, so one tap goes back two steps on the back stack.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }
        });

        // Clients differ per request. The domain call uses type 2 with the flag set, and the realm
        // call uses type 1 without it, both with no realm.
        Call<CustomerDomainDetailResponse> callCustomerDomain = APIClient.getClient(null,2,true).create(FAFService.class).getCustomerDomain();
        callCustomerDomain.enqueue(new Callback<CustomerDomainDetailResponse>() {
            @Override
            public void onResponse(@NotNull Call<CustomerDomainDetailResponse> call, @NotNull Response<CustomerDomainDetailResponse> response) {
                if(getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                    customerDomainDetailDTOList = response.body().customerDomainDetailDTOList;
                }
                // Sent even when the domain response was unsuccessful, so the adapter may receive
                // a null domain list.
                Call<RealmResponse> callRealms = APIClient.getClient(null,1,false).create(FAFService.class).getRealms();
                callRealms.enqueue(new Callback<RealmResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<RealmResponse> call, @NotNull Response<RealmResponse> response) {
                        if(getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200){
                            List<Realm> realms = new ArrayList<>();
                            for (Realm realm: response.body().realmList){
                                // These two realm names are never offered for selection.
                                if(!realm.name.equals("master") && !realm.name.equals("dataplatrealm")){
                                    realms.add(realm);
                                }
                            }
                            RealmAdapter realmAdapter = new RealmAdapter(realms, customerDomainDetailDTOList, sharedPreferences);
                            recyclerView.setAdapter(realmAdapter);
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<RealmResponse> call, @NotNull Throwable t) {
                        // The progress bar is left visible here.
                        t.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(@NotNull Call<CustomerDomainDetailResponse> call, @NotNull Throwable t) {
                t.printStackTrace();
            }
        });

        return v;
    }
}
