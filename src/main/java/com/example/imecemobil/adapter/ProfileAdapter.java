/*
 * Lists the occupation profiles on the occupation selection screen, one row per profile with its
 * name. A tap opens the sign-up form for that profile, or the onboard form when a create request
 * is already pending for the phone; the form gets the profile id, the phone number and, for the
 * onboard form, the pending request as JSON.
 */
package com.example.imecemobil.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.auth.SignUpOccupationSelectionFragmentDirections;
import com.example.imecemobil.models.BeneficiaryCreateDTO;
import com.example.imecemobil.models.Profile;
import com.google.gson.Gson;

import java.util.List;

/**
 * Each bound row reads these three fields, which the constructor sets once and nothing here
 * changes afterwards, so a single adapter instance always sends every row to the same kind of
 * form.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {

    /**
     * Kept as the caller's list itself, so getItemCount and onBindViewHolder read whatever that
     * list holds at the moment; a caller that changes it must notify the adapter.
     */
    List<Profile> profiles;
    String userName;
    /**
     * Non-null picks the onboard form and travels as Gson JSON; null picks the plain sign-up form.
     */
    BeneficiaryCreateDTO beneficiaryCreateDTO;

    public ProfileAdapter(List<Profile> profiles, String userName, BeneficiaryCreateDTO beneficiaryCreateDTO) {
        this.profiles = profiles;
        this.userName = userName;
        this.beneficiaryCreateDTO = beneficiaryCreateDTO;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the item layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener below is set again on every bind, so a recycled row always opens the
        // profile it currently shows.
        Profile profile = profiles.get(position);
        holder.name.setText(profile.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle;
                int action;
                if (beneficiaryCreateDTO != null) {
                    // The generated directions are used only to build a Bundle with the profile id
                    // set; navigation then uses the raw action id with that bundle, which lets the
                    // extra string keys added below travel with it.
                    bundle = SignUpOccupationSelectionFragmentDirections.actionSignUpOccupationSelectionFragmentToSignUpFillFormOnboardFragment()
                            .setProfileId(profile.id).getArguments();
                    // Serialized at tap time, so any change made to the DTO after the adapter was
                    // built is included.
                    bundle.putString("beneficiaryCreateDto", new Gson().toJson(beneficiaryCreateDTO));
                    action = R.id.action_signUpOccupationSelectionFragment_to_signUpFillFormOnboardFragment;
                } else {
                    bundle = SignUpOccupationSelectionFragmentDirections.actionSignUpOccupationSelectionFragmentToSignUpFillFormFragment()
                            .setProfileId(profile.id).getArguments();
                    action = R.id.action_signUpOccupationSelectionFragment_to_signUpFillFormFragment;
                }
                // Added after the branch so both destinations receive the phone number.
                bundle.putString("phoneNumber", userName);
                Navigation.findNavController(view).navigate(action, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.profile_name);
        }
    }
}
