/*
 * The home menu (the home graph's menuFragment), built like the supplier menu: close goes through
 * the activity's back handling, each settings entry moves through the navigation graph, and
 * logout asks for confirmation, then starts StartPageActivity in a fresh task.
 */
package com.example.imecemobil.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;

public class HomeMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_menu, container, false);

        // Close hands off to the activity's back handling, so it leaves this menu the same way the
        // system back key would.
        Button closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        // These action ids start at menuFragment, so the taps only navigate while this menu is the
        // current destination of the graph.
        openOnClick(view, R.id.profile_settings, R.id.action_menuFragment_to_profileSettingsFragment);
        openOnClick(view, R.id.occupation_profile_settings, R.id.action_menuFragment_to_occupationProfileSettingsFragment);
        openOnClick(view, R.id.bank_settings, R.id.action_menuFragment_to_bankSettingsFragment);
        openOnClick(view, R.id.change_password, R.id.action_menuFragment_to_changePasswordFirstStepFragment);
        openOnClick(view, R.id.device_register, R.id.action_menuFragment_to_deviceRegisterFragment);

        Button logoutButton = view.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireActivity throws if the fragment is no longer attached when the button is
                // tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                builder.setMessage("Çıkış yapmak üzeresiniz. Devam etmek istiyor musunuz?");

                builder.setPositiveButton("Çıkış yap", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getActivity(), StartPageActivity.class);
                        // CLEAR_TASK takes effect only together with NEW_TASK. With both flags,
                        // the activities in the current task are finished, so back cannot return
                        // to the home screens after logout.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                // A null listener means that choosing this button only dismisses the dialog.
                builder.setNegativeButton("Vazgeç", null);
                builder.show();
            }
        });

        return view;
    }

    /** Makes the entry with this id open the destination of this action of the home graph. */
    private void openOnClick(View view, int entryId, int actionId) {
        // Each entry id must exist in fragment_home_menu, otherwise findViewById returns null and
        // this call throws.
        view.findViewById(entryId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by action id alone, with no arguments, so the settings screens receive
                // nothing from this menu.
                Navigation.findNavController(v).navigate(actionId);
            }
        });
    }
}
