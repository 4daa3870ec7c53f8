/*
 * Shows the shop's categories in a vertical list. onCreateView shows the action bar, turns on the
 * options menu, sets up the RecyclerView and starts downloadData. On a "success" status, Gson
 * turns the "data" array into Category objects on the OkHttp thread; the adapter is then set and
 * the spinner hidden on the UI thread. The menu adds a Search action that replaces the nav host
 * content with ProductSearchFragment and puts the change on the back stack.
 */
package com.brinera.customer.indianshoppy_com.ui.gallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinera.customer.indianshoppy_com.R;
import com.brinera.customer.indianshoppy_com.adapters.CategoryListAdapter;
import com.brinera.customer.indianshoppy_com.model.Category;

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

public class CategoriesListFragment extends Fragment {

    RecyclerView rvCategories;
    View root;
    SpinKitView progress;
    /**
     * Reference to this fragment for use inside anonymous listeners, where "this" would mean the
     * listener; it is also passed to CategoryListAdapter.
     */
    CategoriesListFragment fragment;
    /**
     * Assigned on the OkHttp thread before the Runnable that reads it is posted to the UI thread.
     */
    List<Category> data;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        fragment = this;

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().show();
        // Without this, onCreateOptionsMenu is not called and the Search action does not appear.
        setHasOptionsMenu(true);
        root = inflater.inflate(R.layout.fragment_categories_list, container, false);
        rvCategories = root.findViewById(R.id.rvCategories);
        // LinearLayoutManager defaults to a vertical list.
        rvCategories.setLayoutManager(new LinearLayoutManager(getActivity()));
        progress = root.findViewById(R.id.spin_kit);
        downloadData();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner on pause; a pending request is not cancelled.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Added by title with no id, so the click listener below handles it, not
        // onOptionsItemSelected.
        MenuItem searchItem = menu.add("Search");
        searchItem.setIcon(R.drawable.ic_search);
        // SHOW_AS_ACTION_ALWAYS keeps the icon in the bar instead of the overflow menu.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // replace plus addToBackStack(null) means Back pops the search screen and shows
                // this list again.
                fragment.getFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, new ProductSearchFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });
        // Calling super lets any menu items added by the superclass stay in the menu.
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void downloadData(){

        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("api_key", getString(R.string.api_key))
                .add("shop_domain", getString(R.string.api_domain))
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.api_basepath)+getString(R.string.api_categories_get))
                .post(formBody)
                .build();


        // Hidden again only in onFailure, after the adapter is set, or by onPause; the message
        // branch leaves it visible.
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

                        // The "data" value is read back as JSON text and parsed again by Gson. The
                        // TypeToken keeps the List<Category> element type, which plain List.class
                        // would lose to erasure.
                        data = new Gson()
                                .fromJson(responseJSON.getString("data"), new TypeToken<List<Category>>() {}.getType());

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The list is replaced in one step by a new adapter, and the
                                // adapter receives this fragment.
                                rvCategories.setAdapter(new CategoryListAdapter(data,fragment));
                                progress.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        // Any non-success status shows the server's "message" as an error toast;
                        // if that key is missing, the exception is only logged.
                        final String message = responseJSON.getString("message");
                        // a toast may only be shown on the UI thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"Error: "+message, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                } catch(Exception e){ Log.v("mye",e.toString()); }
            }
        });
    }
}
