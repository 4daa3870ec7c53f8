/*
 * Shows a product's image URLs as a strip of thumbnails, each loaded through Picasso at 500x500
 * with a placeholder for the load and error states. Tapping a thumbnail records its position as
 * selected, rebinds every row so only that card gets the primary color, and loads the full image
 * into the ImageView supplied by the caller. The selected index starts at 0, so the first
 * thumbnail is highlighted before any tap.
 */
package com.brinera.customer.indianshoppy_com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.brinera.customer.indianshoppy_com.R;

import java.util.List;

public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.ViewHolder> {
    Context context;
    List<String> data;

    Fragment fragment;
    ImageView ivSelectedImage;

    /**
     * Position of the highlighted thumbnail, shared between binding and the click handlers; it
     * defaults to 0.
     */
    private int mSelectedVariation;

    public ProductDetailsAdapter(Context context, List<String> data, Fragment fragment, ImageView ivSelectedImage) {
        this.context = context;
        this.data = data;
        this.fragment = fragment;
        this.ivSelectedImage = ivSelectedImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_product_details_thumblist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        //load image to product.
        Picasso.get()
                .load(data.get(pos))
                .resize(500,500)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(holder.ivProduct);


        // Both branches set a color because holders are recycled; without the white branch, a
        // reused card could keep the highlight from an earlier position.
        if (pos == mSelectedVariation) {
            holder.cvProduct.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.cvProduct.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.cvProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedVariation = pos;
                // Rebinding every row is what clears the highlight on the previously selected
                // card.
                notifyDataSetChanged();
                Picasso.get()
                        .load(data.get(pos))
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .into(ivSelectedImage);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which the adapter keeps by
        // reference.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cvProduct;
        ImageView ivProduct;

        public ViewHolder(View view) {
            super(view);

            cvProduct = view.findViewById(R.id.cvProduct);
            ivProduct = view.findViewById(R.id.ivProduct);
        }
    }
}
