/*
 * Lists the current beneficiary's applications. onCreateView starts one asynchronous request keyed
 * by the beneficiary id from default preferences. Its callback either shows an empty-state text or
 * fills the RecyclerView with an ApplicationAdapter, and the progress bar stays up until a
 * successful response arrives. Two header buttons navigate to the menu and notifications screens
 * by action ID, and only while the fragment is attached.
 */
package com.example.imecemobil.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.adapter.ApplicationAdapter;
import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.ApplicationRequestResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class ApplicationsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_applications, container, false);
        RecyclerView recyclerView;
        recyclerView = view.findViewById(R.id.recycler_view);

        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        TextView empty_text = view.findViewById(R.id.empty_text);

        // Default shared preferences supply the beneficiary id, with 0 used when none was stored.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Rebuilds the shared service client on the global singleton for the current realm before
        // issuing the request, the same way the detail screen does.
        Globals.getInstance().apiInterface = APIClient.getClient(Globals.getInstance().realm, 2, true).create(FAFService.class);
        Call<ApplicationRequestResponse> applicationsCall = Globals.getInstance().apiInterface.getCreateApplicationRequests(preferences.getInt("beneficiaryId", 0));

        applicationsCall.enqueue(new Callback<ApplicationRequestResponse>() {
            @Override
            public void onResponse(Call<ApplicationRequestResponse> call, retrofit2.Response<ApplicationRequestResponse> response) {
                // Responses that arrive after the view is destroyed are dropped, so no detached
                // views are changed.
                if (getView() == null)
                    return;

                if (response.isSuccessful() && response.body() != null) {
                    ApplicationAdapter adapter = new ApplicationAdapter(response.body().applications);
                    // An empty list shows the empty-state text and leaves the RecyclerView hidden.
                    // Otherwise the layout manager and adapter are attached before the list is
                    // made visible.
                    if (adapter.getItemCount() == 0) {
                        progressBar.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplicationRequestResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });


        Button btn_mydesk, btn_notification;
        btn_mydesk = view.findViewById(R.id.menu_button);
        btn_notification = view.findViewById(R.id.notifications_button);

        btn_mydesk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Returns early if the click arrives with no view.
                if (v == null)
                    return;
                // Navigates only while the fragment is attached, so a late click after removal
                // does nothing.
                if (isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_applicationsFragment_to_menuFragment);
                }
            }
        });

        btn_notification.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (v == null)
                    return;
                if (isAdded()) {
                    Navigation.findNavController(v).navigate(R.id.action_applicationsFragment_to_notificationsFragment);
                }
            }
        });
        return view;
    }
}
