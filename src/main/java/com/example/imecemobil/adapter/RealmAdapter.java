/*
 * Lists the realms (companies) on the company selection screen, one row per realm with its
 * customer domain's name and logo; the domain is the one whose domainName is the realm's name. A
 * tap picks the realm: it goes into Globals, its domain's logo is stored under "logo" in the
 * preferences file the login and sign-up screens read it from, and login opens with the realm.
 */
package com.example.imecemobil.adapter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Realm;
import com.example.imecemobil.models.Responses.CustomerDomainDetailDTO;

import java.util.List;

public class RealmAdapter extends RecyclerView.Adapter<RealmAdapter.ViewHolder> {

    List<Realm> realms;
    /**
     * May be null when the customer domain request failed; rows then show the realm's name only.
     */
    List<CustomerDomainDetailDTO> domains;
    SharedPreferences sharedPreferences;

    public RealmAdapter(List<Realm> realms, List<CustomerDomainDetailDTO> domains, SharedPreferences sharedPreferences) {
        this.realms = realms;
        this.domains = domains;
        this.sharedPreferences = sharedPreferences;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_realm, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Realm realm = realms.get(position);
        CustomerDomainDetailDTO domain = findDomain(realm.name);
        String logo = domain != null && domain.domainImage != null ? domain.domainImage : "";

        holder.name.setText(domain != null && domain.domainName != null ? domain.domainName : realm.name);
        if (!"".equals(logo)) {
            byte[] decodedString = Base64.decode(logo, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            holder.logo.setImageBitmap(bitmap);
        } else {
            holder.logo.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.getInstance().realm = realm.name;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("logo", logo);
                editor.apply();
                Bundle bundle = new Bundle();
                bundle.putString("realm", realm.name);
                Navigation.findNavController(view).navigate(R.id.action_companySelectionFragment_to_loginFragment, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return realms.size();
    }

    private CustomerDomainDetailDTO findDomain(String realmName) {
        if (domains != null) {
            for (CustomerDomainDetailDTO domain : domains) {
                if (realmName != null && realmName.equals(domain.domainName)) {
                    return domain;
                }
            }
        }
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView logo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.realm_name);
            logo = itemView.findViewById(R.id.realm_logo);
        }
    }
}
