/*
 * Lists the application requests still waiting, fetched each time the view is created.
 * onCreateView inflates the layout and wires the back button. It then rebuilds the shared API
 * client on the Globals singleton and enqueues the request. The callback hands the returned
 * applications to WaitingOperationsAdapter and swaps the progress bar for either the list or an
 * empty-state text.
 */
package com.example.imecemobil.homepage;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.WaitingOperationsAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ApplicationRequestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitingOperationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_waiting_operations, container, false);

        final Button button = root.findViewById(R.id.back_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        final RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        final ProgressBar progressBar = root.findViewById(R.id.progress_bar);
        final TextView recordNotFoundTextView = root.findViewById(R.id.empty_text);

        PreferenceManager.getDefaultSharedPreferences(getContext());

        // The client is stored on the singleton before the call is made, replacing whatever client
        // was held there.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);

        Call<ApplicationRequestResponse> applicationRequestResponseCall = Globals.getInstance().apiInterface.getWaitingApplicationRequests(PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("beneficiaryId", 0));

        applicationRequestResponseCall.enqueue(new Callback<ApplicationRequestResponse>() {
            @Override
            public void onResponse(Call<ApplicationRequestResponse> call, Response<ApplicationRequestResponse> response) {
                // A null view means the screen was left before the response arrived, so the
                // captured widgets are skipped.
                if (getView() != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        WaitingOperationsAdapter waitingOperationsAdapter = new WaitingOperationsAdapter(response.body().applications);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setAdapter(waitingOperationsAdapter);

                        // Visibility is chosen from the adapter's count, so an empty result shows
                        // the empty text instead of the list; both branches hide the progress bar.
                        // An unsuccessful response or a failure changes nothing, and the progress
                        // bar stays visible.
                        if (waitingOperationsAdapter.getItemCount() == 0) {
                            recordNotFoundTextView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplicationRequestResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

        return root;
    }
}
