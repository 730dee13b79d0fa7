/*
 * Looks up a beneficiary by the typed identity number, then lists that beneficiary's applications.
 * Pressing inquire starts an asynchronous beneficiary request. On success it fills the name and
 * number texts and chains into getApplications, which filters the returned applications and binds
 * them to the list. The view fields are shared between onCreateView and the callbacks, and
 * beneficiary must be set by the first reply before the second builds its adapter. Each onResponse
 * checks getView, so a reply that arrives after the view is gone touches nothing.
 */
package com.example.imecemobil.supplier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.Application2Adapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Application;
import com.example.imecemobil.models.Beneficiary;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeneficiaryInquiryFragment extends Fragment {

    /**
     * Shared by the lookup-failed message and the no-applications message, so its text depends on
     * which step ended the search.
     */
    TextView emptyText;

    /**
     * Caption labels, switched to an alternate pair for beneficiaries whose type is not PERSONAL.
     */
    TextView nameTextLabel;
    TextView tcknTextLabel;
    /**
     * Holds the result area; it is hidden at the start of every search and on clear, and shown
     * only once the application list reply arrives.
     */
    LinearLayout detailLayout;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Set from the beneficiary reply and read later when getApplications builds its adapter, so it
     * always holds the last successful lookup.
     */
    Beneficiary beneficiary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.fragment_beneficiary_inquiry, container, false);

        Button inquireButton = viewGroup.findViewById(R.id.inquire_button);
        Button notification = viewGroup.findViewById(R.id.notifications_button);
        Button menu = viewGroup.findViewById(R.id.menu_button);

        detailLayout = viewGroup.findViewById(R.id.detail_layout);

        TextView nameText = viewGroup.findViewById(R.id.name_text);
        TextView tcknText = viewGroup.findViewById(R.id.tckn_text);
        TextView tcknInput = viewGroup.findViewById(R.id.tckn_input);

        progressBar = viewGroup.findViewById(R.id.progress_bar);

        recyclerView = viewGroup.findViewById(R.id.recycler_view);
        emptyText = viewGroup.findViewById(R.id.empty_text);

        nameTextLabel = viewGroup.findViewById(R.id.name_text_label);
        tcknTextLabel = viewGroup.findViewById(R.id.tckn_text_label);

        TextView clearButton = viewGroup.findViewById(R.id.clearButton);

        // Clears only the input and hides the results; the name, number and list keep their old
        // contents until the next search replaces them.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailLayout.setVisibility(View.GONE);
                tcknInput.setText("");
            }
        });

        inquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard, using the root view's window token, before the request
                // starts.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                // The spinner stays up across the whole two-request chain and is hidden when the
                // lookup finds no beneficiary, when the application list comes back or when a
                // call fails; a failure shows the error message in the empty text.
                progressBar.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                String tckn = tcknInput.getText().toString();

                // Rebuilds the shared service on the global singleton, with the realm stored
                // there, before each request.
                Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
                Call<Beneficiary> call = Globals.getInstance().apiInterface.getBeneficiaryByIdentityNumber(tckn);

                call.enqueue(new Callback<Beneficiary>() {
                    @Override
                    public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                        if (getView() != null) {
                            // Any other code, even another 2xx success, takes the not-found branch
                            // below.
                            if (response.isSuccessful() && response.body() != null && response.code() == 200) {
                                beneficiary = response.body();
                                // Any type other than PERSONAL swaps both captions to the
                                // alternate pair before the values are filled in.
                                if (!beneficiary.beneficiaryType.equals("PERSONAL")) {
                                    nameTextLabel.setText("Unvan");
                                    tcknTextLabel.setText("VKN");
                                }
                                nameText.setText(beneficiary.name);
                                tcknText.setText(beneficiary.identityNumber);
                                // The typed number, not the returned identityNumber, drives the
                                // second request; this fragment is passed through to the adapter.
                                getApplications(tckn, BeneficiaryInquiryFragment.this);
                            } else {
                                emptyText.setText("Faydalanıcı bulunamadı.");
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Beneficiary> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setText("Bir hata oluştu!");
                        emptyText.setVisibility(View.VISIBLE);
                    }

                });
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(view).navigate(R.id.action_beneficiaryInquiry_to_notificationsFragment2);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(view).navigate(R.id.action_beneficiaryInquiry_to_menuFragment2);
            }
        });

        return viewGroup;
    }

    public void inquire() {
        
    }

    /**
     * Fetches every application for the identity number and lists only those with productType 1.
     * It reads beneficiary, so it must run after the beneficiary reply has set it. An unsuccessful
     * reply, a null body or a failed call hides the spinner and shows the error message.
     */
    public void getApplications(String identityNumber, Fragment fragment) {
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Call<List<Application>> call = Globals.getInstance().apiInterface.getApplicationsByBeneficiaryIdentityNumber(identityNumber);

        call.enqueue(new Callback<List<Application>>() {
            @Override
            public void onResponse(Call<List<Application>> call, Response<List<Application>> response) {
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Only applications with product type 1 are listed
                        List<Application> applicationList = new ArrayList<>();
                        // An empty body skips the loop and yields an empty list; for example,
                        // product types [1, 2, 1] keep the first and third applications.
                        if (response.body().size() > 0) {
                            for (int i = 0; response.body().size() > i; i++) {
                                if (response.body().get(i).productType == 1) {
                                    applicationList.add(response.body().get(i));
                                }
                            }
                        }
                        // The adapter's item count equals the size of the filtered list, so the
                        // check below tests how many applications matched.
                        Application2Adapter adapter = new Application2Adapter(applicationList, beneficiary, fragment);
                        detailLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Zero matches, such as a body holding only productType 2 items, show the
                        // message in place of the list.
                        if (adapter.getItemCount() == 0) {
                            emptyText.setText("Kayıt bulunamadı.");
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            // Each search sets a new layout manager and adapter, replacing
                            // whatever list the previous search showed.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        emptyText.setText("Bir hata oluştu!");
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Application>> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                emptyText.setText("Bir hata oluştu!");
                emptyText.setVisibility(View.VISIBLE);
            }

        });
    }

}
