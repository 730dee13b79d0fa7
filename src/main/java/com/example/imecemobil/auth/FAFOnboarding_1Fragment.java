/*
 * First onboarding screen, which can also send the user straight on. After the view is created,
 * two checks may redirect. A pending password change with a known realm goes to login with that
 * realm, and the second check is then skipped. Failing that, a device-registered flag plus a
 * stored phone number in preferences goes to company selection. Otherwise the user can go back or
 * skip to company selection by hand.
 */
package com.example.imecemobil.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.utils.Constants;

public class FAFOnboarding_1Fragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_f_a_f_onboarding_1, container, false);

        TextView app_name = v.findViewById(R.id.name);
        app_name.setText("İmecePlatform");

        Button back_button2 = v.findViewById(R.id.back_button2);
        back_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Button skipOnboarding = v.findViewById(R.id.skip_button);
        skipOnboarding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip onboarding
                if (v == null || !isAdded()) {
                    return;
                }
                // The arguments this fragment received are passed on unchanged to company
                // selection.
                Navigation.findNavController(v).navigate(R.id.action_FAFOnboarding_1Fragment_to_companySelectionFragment, getArguments());
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String realm = Globals.getInstance().realm;
        // Needs the flag set and a non-null, non-empty realm. For example, a realm of "" never
        // redirects.
        if (Globals.getInstance().passwordChanged && realm != null && !"".equals(realm)) {
            if (isAdded()) {
                // Cleared before navigating, so coming back to this screen does not trigger the
                // login redirect again.
                Globals.getInstance().passwordChanged = false;
                Bundle bundle = new Bundle();
                bundle.putString("realm", realm);
                Navigation.findNavController(view).navigate(R.id.action_FAFOnboarding_1Fragment_to_loginFragment, bundle);
                // Login is now the current destination, so the registered-device redirect below
                // does not run.
                return;
            }
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Stored as strings. Only the exact value "true" counts as registered, and any non-empty
        // phone value counts as present.
        String isDeviceRegistered = sharedPreferences.getString(Constants.DEVICE_REGISTER, "");
        String registeredPhone = sharedPreferences.getString(Constants.PHONE_REGISTER, "");
        if (getView() != null && isDeviceRegistered.equals("true") && !registeredPhone.equals("")) {
            if (isAdded()) {
                Navigation.findNavController(view).navigate(R.id.action_FAFOnboarding_1Fragment_to_companySelectionFragment);
            }
        }
    }
}
