/*
 * Binds Product objects to RecyclerView rows that show the name, the SKU and a Picasso image
 * scaled to 500 by 500. A tap turns the bound Product into JSON with Gson and puts it under the
 * "product" key of a new ProductDetailsFragment. That fragment is swapped into nav_host_fragment
 * through the host fragment's manager, with a back-stack entry so Back returns to the results.
 * ProductSearchFragment builds a new instance of this adapter for each successful answer.
 */
package com.brinera.customer.indianshoppy_com.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brinera.customer.indianshoppy_com.R;
import com.brinera.customer.indianshoppy_com.model.Product;
import com.brinera.customer.indianshoppy_com.ui.gallery.ProductDetailsFragment;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    /**
     * Shared by reference with ProductSearchFragment, which replaces the whole adapter on each
     * answer instead of changing this list.
     */
    List<Product> data;
    Fragment fragment;

    public ProductListAdapter(List<Product> data, Fragment fragment) {
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_product_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // Captured per bind so the click below opens the product this holder currently shows.
        final Product product = data.get(pos);
        holder.tvProductName.setText(product.name);
        holder.tvProductSku.setText(product.sku);
        // resize(500,500) scales the bitmap to exactly 500 by 500 pixels; with no centerCrop or
        // centerInside the aspect ratio is not kept, and each row's memory stays bounded.
        Picasso.get()
                .load(product.image)
                .resize(500,500)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(holder.ivProduct);

        //open the product's details
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ProductDetailsFragment receives the whole product as JSON, and CatalogueTest
                // finds the tapped product's id field in this string.
                bundle.putString("product", new Gson().toJson(product));
                ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
                productDetailsFragment.setArguments(bundle);
                // The transaction commits asynchronously, which is why the tests idle the main
                // looper before asking which screen is shown.
                fragment.getFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, productDetailsFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName, tvProductSku;

        public ViewHolder(View view) {
            super(view);

            ivProduct = view.findViewById(R.id.ivProduct);
            tvProductName = view.findViewById(R.id.tvProductName);
            tvProductSku = view.findViewById(R.id.tvProductSku);
        }
    }
}
