/*
 * Acts as a splash screen: if the device reports a connected network it posts the API key and shop
 * domain to the meta endpoint, otherwise it shows an offline message. The OkHttp callback runs on
 * a background thread, reads the body there, then hands parsing and all view work to the UI thread
 * through runOnUiThread. A "success" status with an active flag stores the primary and secondary
 * colors through Preferences, opens MainActivity and finishes. Every failure path, from network
 * through JSON parsing, ends in error(), which swaps the loading views for the error icon and
 * message.
 */
package com.brinera.customer.indianshoppy_com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinera.customer.indianshoppy_com.helpers.Preferences;
import com.brinera.customer.indianshoppy_com.model.Meta;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {
    ImageView ivError;
    TextView tvError;

    Meta data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_launcher);

        ivError = findViewById(R.id.ivError);
        tvError = findViewById(R.id.tvError);

        // The error views are bound before this check because error() reads tvError and ivError;
        // the early return means no request is sent while offline.
        if(!isNetworkAvailable(this)){
            error("Cannot connect to the Internet.");
            return;
        }

        downloadMeta();
    }

    private void downloadMeta() {
        OkHttpClient client = new OkHttpClient();
        // The URL is the base path string concatenated with the meta path string, and the form
        // body carries the key and domain from string resources.
        Request request = new Request.Builder()
                .url(getString(R.string.api_basepath)+getString(R.string.api_meta_get))
                .post(new FormBody.Builder()
                        .add("api_key", getString(R.string.api_key))
                        .add("shop_domain",getString(R.string.api_domain))
                        .build())
                .build();
        // enqueue returns at once, so onCreate finishes while the splash views stay visible until
        // a callback replaces them.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                call.cancel();
                // views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        error(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // the body is read from the network, so off the main thread
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A failed body read is sent down the same path as a network failure, so the
                    // user sees the exception message.
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject ob = new JSONObject(body);
                            // The reply is expected to hold "status", plus "data" on success or
                            // "message" otherwise; a missing key makes getString throw, which the
                            // catch below shows as an error.
                            if (ob.getString("status").equals("success")) {
                                data = new Gson().fromJson(ob.getString("data"), new TypeToken<Meta>(){}.getType());
                            }else{
                                error(ob.getString("message"));
                                return;
                            }

                            //check if the app is active or not.
                            if(!data.is_active.equals("1")){
                                error("Sorry! This app is currently offline.");
                                return;
                            }

                            // The colors are stored before MainActivity starts so that later
                            // screens can read them back through Preferences.get.
                            new Preferences(LauncherActivity.this).save(Preferences.PRIMARY_COLOR,data.primary_color);
                            new Preferences(LauncherActivity.this).save(Preferences.SECONDARY_COLOR,data.secondary_color);
                            Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the splash from the back stack, so pressing back
                            // in MainActivity does not return here.
                            finish();
                        } catch (Exception e) {
                            error(e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false when there is no ConnectivityManager or no active connected network; it checks
     * link state only, not whether the API host answers.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }
    }


    /**
     * Must run on the UI thread; repeated calls simply overwrite the message, so the last error
     * shown wins.
     */
    private void error(String msg) {
        ImageView ivLogo = findViewById(R.id.ivLogo);
        ProgressBar pbMain = findViewById(R.id.pbMain);
        TextView tvWelcome = findViewById(R.id.tvWelcome);
        ivLogo.setVisibility(View.GONE);
        pbMain.setVisibility(View.GONE);
        tvWelcome.setVisibility(View.GONE);

        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.VISIBLE);
    }
}
