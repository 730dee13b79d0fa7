/*
 * Lists the products a search matched, one name per row; a tap opens the product's support
 * package detail.
 */
package com.example.imecemobil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.example.imecemobil.R;
import com.example.imecemobil.homepage.SearchFragmentDirections;
import com.example.imecemobil.models.Product;

import java.util.List;

/**
 * Shows each product's name in a row; a tap sends that product's id to the support detail screen.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    List<Product> products;

    public SearchAdapter(List<Product> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_search_product, parent, false);
        return new SearchAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the anonymous listener, so each row's click uses the product bound at that
        // position on the latest bind.
        final Product product = products.get(position);
        holder.name.setText(product.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed action carries product.id as the detail screen's id argument, so no
                // Bundle keys are written by hand here.
                Navigation.findNavController(view).navigate(SearchFragmentDirections.actionSearchFragmentToSupportDetailFragment().setId(product.id));
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once in the constructor, so binding only sets its text instead of searching
         * the row again.
         */
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
