/*
 * Supplier menu with three actions: close, feedback and logout. Close goes through the activity's
 * back handling, and feedback moves through the navigation graph. Logout asks for confirmation,
 * then starts StartPageActivity in a fresh task, which removes every earlier activity from the
 * back stack.
 */
package com.example.imecemobil.supplier;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.example.imecemobil.R;
import com.example.imecemobil.StartPageActivity;

public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supplier_menu, container, false);

        Button closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to onBackPressed makes close behave exactly like the system back key.
                requireActivity().onBackPressed();
            }
        });

        RelativeLayout feedback = view.findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findNavController walks up from the clicked view, so this fragment must sit
                // inside a NavHostFragment. The action must be defined from this destination, or
                // navigate throws.
                NavController controller = Navigation.findNavController(v);
                controller.navigate(R.id.action_menuFragment2_to_feedbackFragment);
            }
        });

        Button logoutButton = view.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                builder.setMessage("Çıkış yapmak üzeresiniz. Devam etmek istiyor musunuz?");

                builder.setPositiveButton("Çıkış yap", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getActivity(), StartPageActivity.class);
                        // CLEAR_TASK takes effect only together with NEW_TASK. Together they
                        // finish every activity in the current task before StartPageActivity
                        // starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);   //tüm fragmentlar ve tüm aktiviteler kapatılır
                    }
                });

                // A null listener simply dismisses the dialog and keeps the user logged in.
                builder.setNegativeButton("Vazgeç", null);
                builder.show();
            }
        });

        return view;
    }
}
