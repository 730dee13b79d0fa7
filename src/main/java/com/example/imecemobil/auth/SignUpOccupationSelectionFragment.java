/*
 * Shows the occupation profiles a user can pick during sign-up, narrowed to a single profile when
 * the server already holds a beneficiary record for the logged-in phone user. onCreateView creates
 * the profiles call first but sends it only from inside the beneficiary lookup's response. This
 * nesting guarantees beneficiaryCreateDTO is settled before the list is filtered and handed to
 * ProfileAdapter. Every request first replaces the shared Globals.getInstance().apiInterface.
 * fetchIcon downloads profile icons one at a time into Globals.documents and shows the list when
 * the iterator is used up. The close button asks for confirmation before jumping back to login.
 */
package com.example.imecemobil.auth;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.ProfileAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.BeneficiaryCreateDTO;
import com.example.imecemobil.models.DocumentResponse;
import com.example.imecemobil.models.Profile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpOccupationSelectionFragment extends Fragment {

    /**
     * Hidden once the profile list is shown, or when the profiles response arrives with no body.
     */
    ProgressBar progressBar;

    RecyclerView recyclerView;

    ProfileAdapter profileAdapter;

    /**
     * Stays null unless the phone lookup succeeds with a body; while null (also after a failed
     * lookup), every profile from the server is listed.
     */
    BeneficiaryCreateDTO beneficiaryCreateDTO = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_occupation_selection, container, false);

        progressBar = view.findViewById(R.id.progress_bar);

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        // The call is only created here; it is enqueued inside the beneficiary callback so the
        // filter below can see the lookup result.
        Call<List<Profile>> profiles = Globals.getInstance().apiInterface.getProfiles();
        recyclerView = view.findViewById(R.id.occupation_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // No adapter until the profiles arrive; the adapter is built and attached in the profiles
        // callback.
        recyclerView.setAdapter(null);

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getRequestCreateBeneficiaryByPhone(Globals.getInstance().userName).enqueue(new Callback<BeneficiaryCreateDTO>() {
            @Override
            public void onResponse(Call<BeneficiaryCreateDTO> call, Response<BeneficiaryCreateDTO> response) {
                // A response that arrives after the fragment's view is gone, or that is
                // unsuccessful, is dropped, and the profile list is then shown unfiltered.
                if (getView() != null && response.isSuccessful() && response.body() != null) {
                    beneficiaryCreateDTO = response.body();
                }

                // Sent whether or not the lookup returned a usable beneficiary, so the list still
                // loads for new users.
                profiles.enqueue(new Callback<List<Profile>>() { // Get profile names
                    @Override
                    public void onResponse(Call<List<Profile>> call, Response<List<Profile>> response) {
                        try {
                            List<Profile> profileList = new ArrayList<>();
                            // A null body also covers non-2xx responses; the list stays hidden and
                            // only the spinner is removed.
                            if (getView() == null || response.body() == null) { // Fragment is not active or server error
                                progressBar.setVisibility(View.GONE);
                                return;
                            }

                            // Example: beneficiary profileId 3 and server profiles with ids 1, 2
                            // and 3 give a one-item list holding profile 3; if no id matches, the
                            // list is empty.
                            if (beneficiaryCreateDTO != null && beneficiaryCreateDTO.beneficiaryDTO != null && beneficiaryCreateDTO.beneficiaryDTO.profileId != null) {
                                if (response.body().size() > 0) {
                                    for (Profile profile: response.body()) {
                                        if (profile.id.equals(beneficiaryCreateDTO.beneficiaryDTO.profileId)) {
                                            profileList.add(profile);
                                        }
                                    }
                                }
                            } else {
                                // Uses the server's own list object instead of copying into
                                // profileList.
                                profileList = response.body();
                            }

                            // Needs fragment arguments holding "userName"; if getArguments() is
                            // null, the exception lands in the catch below and the spinner stays
                            // visible.
                            profileAdapter = new ProfileAdapter(profileList, getArguments().getString("userName"), beneficiaryCreateDTO);

                            recyclerView.setAdapter(profileAdapter);
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            // Any failure while building the list is only logged, leaving the
                            // progress bar showing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Profile>> call, Throwable t) {
                        t.printStackTrace();
                        // As for a null body, the list stays hidden and only the spinner is
                        // removed.
                        if (getView() != null) progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(Call<BeneficiaryCreateDTO> call, Throwable t) {
                t.printStackTrace();
                // A lookup that fails or cannot be read counts as no beneficiary record, so the
                // profiles are still requested and listed unfiltered.
                onResponse(call, Response.success(null));
            }
        });

        // Hook up the buttons to give them functionality
        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });
        Button closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(requireActivity()).setTitle("İşlemden vazgeçmektesiniz, emin misiniz?")
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here view is the clicked close button, not the inflated layout;
                                // the isAdded check keeps navigation from running on a fragment
                                // that is no longer attached.
                                if (view != null && SignUpOccupationSelectionFragment.this.isAdded()) {
                                    Navigation.findNavController(view).navigate(R.id.action_signUpOccupationSelectionFragment_to_loginFragment);
                                }
                            }
                        }).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

        return view;
    }

    /**
     * Takes one profile per call and calls itself again from the callback, so downloads run
     * strictly one after another in iterator order. The iterator must have at least one element,
     * or next() throws NoSuchElementException. Example: three profiles cause three sequential
     * requests, and the list appears after the third reply.
     */
    public void fetchIcon(Iterator<Profile> profileIterator) {
        Profile profile = profileIterator.next();

        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Globals.getInstance().apiInterface.getDocument(profile.documentId).enqueue(new Callback<DocumentResponse>() {
            @Override
            public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                // Only a 200 reply with a body is cached, keyed by the profile's documentId; any
                // other reply just moves on to the next profile.
                if (getView() != null && response.isSuccessful() && response.body() != null && response.code() == 200) { // Success
                    Globals.getInstance().documents.put(profile.documentId, response.body().document.documentFile.file);
                }

                if (profileIterator.hasNext()) { // Continue loop
                    fetchIcon(profileIterator);
                } else { // Loop finished
                    // Shows whatever profileAdapter currently holds, so it must be assigned before
                    // the last icon request returns.
                    recyclerView.setAdapter(profileAdapter);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DocumentResponse> call, Throwable t) {
                t.printStackTrace();
                // A failed download still advances the loop, so one bad document does not block
                // the remaining icons or the final reveal.
                if (profileIterator.hasNext()) { // Continue loop
                    fetchIcon(profileIterator);
                } else { // Loop finished
                    recyclerView.setAdapter(profileAdapter);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
