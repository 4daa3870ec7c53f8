/*
 * Shows one product. onCreateView turns the "product" argument from JSON into a Product, shows its
 * name (a tap copies it), loads its main image into a zoomable view, and then calls downloadData.
 * downloadData fetches the extra image URLs for product.id. On success the list, with the main
 * image put first, goes to a horizontal RecyclerView adapter that is also given the zoom view. The
 * Share action passes the same list to OmegaIntentBuilder, which downloads the files and then
 * opens a share chooser.
 */
package com.brinera.customer.indianshoppy_com.ui.gallery;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.garmevex.libs.omegaintentbuilder.OmegaIntentBuilder;
import com.garmevex.libs.omegaintentbuilder.downloader.DownloadCallback;
import com.garmevex.libs.omegaintentbuilder.handlers.ContextIntentHandler;
import com.squareup.picasso.Picasso;
import com.brinera.customer.indianshoppy_com.R;
import com.brinera.customer.indianshoppy_com.adapters.ProductDetailsAdapter;
import com.brinera.customer.indianshoppy_com.model.Product;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ProductDetailsFragment extends Fragment {

    View root;
    RecyclerView  rvProducts;
    ZoomageView ivSelectedImage;
    SpinKitView progress;
    /**
     * Self reference for the anonymous callbacks; passed to ProductDetailsAdapter.
     */
    ProductDetailsFragment fragment;
    /**
     * Built in onCreateView before downloadData runs, because the request sends product.id and the
     * response puts product.image at the front of the list.
     */
    Product product;
    /**
     * Image URLs with the main image first. It is written on the OkHttp thread and read by the
     * adapter and by share, and stays null until a successful response.
     */
    List<String> data;
    TextView tvProductName;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().show();
        setHasOptionsMenu(true);

        // onCreateView expects arguments carrying a "product" JSON string. Gson matches the keys
        // id, image, sku and name to fields, so {"id":"7","name":"Mug"} leaves image and sku null.
        Bundle bundle = getArguments();
        String productString = bundle.getString("product");
        product = new GsonBuilder().create().fromJson(productString, Product.class);

        root = inflater.inflate(R.layout.fragment_product_details, container, false);
        progress = root.findViewById(R.id.spin_kit);
        rvProducts = root.findViewById(R.id.rvProducts);
        // Horizontal and not reversed, so the first URL, the main image, appears at the left.
        rvProducts.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        tvProductName = root.findViewById(R.id.tvProductName);
        tvProductName.setText(product.name);
        tvProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text currently shown, which is product.name, under the clip label
                // "product_name".
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("product_name", tvProductName.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Product title copied!", Toast.LENGTH_SHORT).show();
            }
        });
        ivSelectedImage = root.findViewById(R.id.ivSelectedImage);
        // The same drawable is shown while loading and on failure, so a null or broken image URL
        // leaves the placeholder in place.
        Picasso.get().load(product.image)
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(ivSelectedImage);
        // Called after product is parsed, because the request body needs product.id.
        downloadData();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only hides the spinner; neither the request nor a share download is cancelled.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Added with no id and always shown in the bar; a click goes straight to share.
        MenuItem shareItem = menu.add("Share");
        shareItem.setIcon(R.drawable.ic_share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                share();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Same request pattern as the other fragments, with product_id added to the form.
     */
    private void downloadData(){

        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("api_key", getString(R.string.api_key))
                .add("shop_domain", getString(R.string.api_domain))
                .add("product_id", product.id)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.api_basepath)+getString(R.string.api_product_images_get))
                .post(formBody)
                .build();


        // Hidden again in onFailure, after the adapter is set, or by onPause; the message branch
        // leaves it visible.
        progress.setVisibility(View.VISIBLE);
        // the answer may come after the fragment has left its activity
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                call.cancel();
                // callback runs off the main thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                        progress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {

                    final JSONObject responseJSON = new JSONObject(response.body().string());

                    if(responseJSON.getString("status").equals("success") ) {

                        // Gson builds an ArrayList for a List type, so the insert below works. For
                        // server data ["b.jpg","c.jpg"] and product.image "a.jpg", the result is
                        // ["a.jpg","b.jpg","c.jpg"].
                        data = new Gson()
                                .fromJson(responseJSON.getString("data"), new TypeToken<List<String>>() {}.getType());
                        data.add(0,product.image);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The adapter receives the activity, the URL list, this fragment
                                // and the zoom view that shows the selected image.
                                rvProducts.setAdapter(new ProductDetailsAdapter(activity,data,fragment,ivSelectedImage));
                                progress.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        // Reading "message" happens off the UI thread; if it is missing, the
                        // exception is only logged and no toast appears.
                        final String message = responseJSON.getString("message");
                        // a toast may only be shown on the UI thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"Error: "+message, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                } catch(Exception e){ Log.v("mye","Exception Products Download: "+e.toString()); }
            }
        });
    }

    /**
     * Public so the menu listener, and callers outside this class, can start a share. It uses
     * whatever list downloadData last stored.
     */
    public void share(){

        try {
            // The spinner stays visible until OmegaIntentBuilder reports that the download has
            // finished.
            progress.setVisibility(View.VISIBLE);

            // The subject and text are empty, so the share carries only the files downloaded from
            // the URLs in data.
            OmegaIntentBuilder.from(getActivity())
                    .share()
                    .subject("")
                    .text("")
                    .filesUrls(data)
                    .download(new DownloadCallback() {
                        @Override
                        public void onDownloaded(boolean allIsDownloaded,ContextIntentHandler handler) {
                            progress.setVisibility(View.GONE);
                            handler.chooserTitle("Share Image").startActivity();
                        }
                    });

        }catch (Exception e){
            // Catches only exceptions thrown while the builder is set up and the download starts;
            // exceptions inside onDownloaded are not caught here.
            Log.v("mye","Share error: "+e.toString());
        }
    }
}
