/*
 * Binds a list of Category objects to RecyclerView rows, each showing the category name and an
 * image loaded by Picasso. Tapping a row turns that Category into JSON with Gson and passes it
 * under the "category" key to a new ProductSearchFragment. The adapter then swaps that fragment
 * into nav_host_fragment through the host fragment's manager and adds a back-stack entry, so Back
 * returns to this list.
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
import com.brinera.customer.indianshoppy_com.model.Category;
import com.brinera.customer.indianshoppy_com.ui.gallery.ProductSearchFragment;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so it must not be
     * null.
     */
    List<Category> data;
    /**
     * Host fragment whose FragmentManager is looked up when a row is tapped, not when the adapter
     * is built.
     */
    Fragment fragment;

    public CategoryListAdapter(List<Category> data, Fragment fragment) {
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_category_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // The category is captured per bind, so the listener set below opens the item this holder
        // shows now, even after the holder is recycled and rebound.
        final Category category = data.get(pos);
        holder.tvCategoryName.setText(category.name);
        // The same placeholder shows while the image loads and when the download fails.
        Picasso.get()
                .load(category.image)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(holder.ivCategory);

        //open the category's products
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The key "category" is the one ProductSearchFragment reads back with Gson in
                // onCreateView.
                bundle.putString("category", new Gson().toJson(category));
                ProductSearchFragment productSearchFragment = new ProductSearchFragment();
                productSearchFragment.setArguments(bundle);
                // replace rather than add keeps a single screen in nav_host_fragment, and
                // addToBackStack(null) lets Back restore this list.
                fragment.getFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, productSearchFragment)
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
        ImageView ivCategory;
        TextView tvCategoryName;

        public ViewHolder(View view) {
            super(view);

            ivCategory = view.findViewById(R.id.ivCategory);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);
        }
    }
}
