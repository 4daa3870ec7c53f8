/*
 * Shows a searchable list of products, either for one category passed in as JSON or for all
 * products. onCreateView reads the optional Category, wires the keyboard's search action and runs
 * downloadData at once. downloadData posts the API key, shop domain, category id and trimmed
 * keyword as a form to the products endpoint through an asynchronous OkHttp call. The callback
 * parses the JSON answer on a worker thread, then posts to the UI thread through the activity
 * captured before the call. There it either installs a new ProductListAdapter or toasts "Error: "
 * followed by the message. The spinner appears for each request and is hidden when an answer or
 * failure reaches the UI thread, and on pause.
 */
package com.brinera.customer.indianshoppy_com.ui.gallery;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.brinera.customer.indianshoppy_com.R;
import com.brinera.customer.indianshoppy_com.adapters.ProductListAdapter;
import com.brinera.customer.indianshoppy_com.model.Category;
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

public class ProductSearchFragment extends Fragment {

    View root;
    RecyclerView rvProducts;
    EditText etSearch;
    SpinKitView progress;
    /**
     * Self-reference that lets the anonymous callbacks hand this fragment to ProductListAdapter;
     * it is set in onCreateView before the first download.
     */
    ProductSearchFragment fragment;
    /**
     * Null when the fragment was given no arguments, in which case category_id is sent empty and
     * all products are searched.
     */
    Category category;
    /**
     * Written on the OkHttp thread and read by the Runnable posted to the UI thread; each
     * successful answer replaces the whole list.
     */
    List<Product> data;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        // getSupportActionBar is called without a check, so the host must be an AppCompatActivity
        // that has an action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().show();

        //products of one category, or of all when opened from "Search"
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = new GsonBuilder().create().fromJson(bundle.getString("category"), Category.class);
        }

        root = inflater.inflate(R.layout.fragment_product_search, container, false);
        progress = root.findViewById(R.id.spin_kit);
        rvProducts = root.findViewById(R.id.rvProducts);
        rvProducts.setLayoutManager(new LinearLayoutManager(getActivity()));
        etSearch = root.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request; any other action returns
                // false and is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    downloadData();
                    return true;
                }
                return false;
            }
        });
        // The first load runs with an empty keyword, so opening the screen lists the whole
        // category, or every product when no category was given.
        downloadData();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending answer could otherwise leave the spinner visible after the user leaves; the
        // request itself is not cancelled here.
        progress.setVisibility(View.GONE);
    }

    private void downloadData(){

        // Each search gets its own client and call, so overlapping searches all finish, and
        // whichever answers last sets the adapter.
        OkHttpClient client = new OkHttpClient();
        // category_id is empty when no category was passed, and the keyword is trimmed, so " kurta
        // " is sent as "kurta".
        RequestBody formBody = new FormBody.Builder()
                .add("api_key", getString(R.string.api_key))
                .add("shop_domain", getString(R.string.api_domain))
                .add("category_id", category == null ? "" : category.id)
                .add("keyword", etSearch.getText().toString().trim())
                .build();
        // The endpoint is api_basepath with api_products_get appended directly, with no separator
        // added between them.
        Request request = new Request.Builder()
                .url(getString(R.string.api_basepath)+getString(R.string.api_products_get))
                .post(formBody)
                .build();


        progress.setVisibility(View.VISIBLE);
        // the answer may come after the fragment has left its activity
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The captured activity, not getActivity() at answer time, is what lets a toast still
        // appear after the screen was left, as CatalogueTest checks.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                call.cancel();
                // callback runs off the main thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast text is "Error: " followed by the IOException's message.
                        Toast.makeText(activity,"Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                        progress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A body that is not JSON, or an answer without the fields read below, throws into
                // the catch at the end, which only logs at verbose level under the tag "mye".
                try {

                    // string() reads the whole body into memory and closes it, so it can be read
                    // only once.
                    final JSONObject responseJSON = new JSONObject(response.body().string());

                    // Only the exact status "success" counts; any other status is taken as an
                    // error and is expected to carry a "message" field.
                    if(responseJSON.getString("status").equals("success") ) {

                        // The TypeToken keeps the List<Product> element type that erasure would
                        // drop, so Gson builds Product objects rather than maps.
                        data = new Gson()
                                .fromJson(responseJSON.getString("data"), new TypeToken<List<Product>>() {}.getType());

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A new adapter is set for each answer rather than updating the
                                // current one.
                                rvProducts.setAdapter(new ProductListAdapter(data,fragment));
                                progress.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        // Read here on the worker thread so the Runnable only has to show it.
                        final String message = responseJSON.getString("message");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"Error: "+message, Toast.LENGTH_LONG).show();
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch(Exception e){ Log.v("mye",e.toString()); }
            }
        });
    }
}
