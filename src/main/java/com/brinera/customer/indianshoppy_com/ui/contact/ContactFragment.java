/*
 * Shows a shop's contact screen. onCreateView hides the action bar, inflates the layout, looks up
 * the views in prepareViews, attaches click handlers in setupCalls, then calls download. That
 * order matters because setupCalls uses the views that prepareViews found. download posts the API
 * key and shop domain with OkHttp. On a "success" status it fills the string fields and text views
 * on the UI thread, reveals each social icon whose link is not blank, and loads the logo with
 * Picasso, whose callback hides the spinner and reveals the content. The click handlers read the
 * same string fields at click time, so they see null until that response has been applied.
 */
package com.brinera.customer.indianshoppy_com.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Picasso;
import com.brinera.customer.indianshoppy_com.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ContactFragment extends Fragment {

    /**
     * Inflated layout for this fragment; every findViewById in onCreateView and prepareViews
     * searches inside it.
     */
    View root;
    TextView tvAddress, tvPhone, tvEmail, tvLogo;
    LinearLayout llAddress, llPhone, llEmail;
    ImageView ivLogo,ivIconWhatsapp,ivIconFacebook,ivIconInstagram,ivIconTwitter;
    TextView tvIconWhatsapp, tvIconFacebook, tvIconInstagram, tvIconTwitter;
    SpinKitView progress;
    RelativeLayout rlContainer;
    /**
     * Filled only from the "data" object of a successful response. The listeners from setupCalls
     * read these at click time rather than when they are attached, so a click before the response
     * arrives uses null.
     */
    String address,phone,email,logo,facebook,twitter,whatsapp,instagram;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Hides the action bar here; CategoriesListFragment and ProductDetailsFragment show it
        // again, so the bar changes with each screen switch.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().hide();
        root = inflater.inflate(R.layout.fragment_contact, container, false);
        // Looked up before download runs, because download makes it visible at once.
        progress = root.findViewById(R.id.spin_kit);
        // prepareViews must come first: setupCalls attaches listeners to the fields it fills, and
        // download's callbacks write into the same views.
        prepareViews();
        setupCalls();
        download();
        return root;
    }

    /**
     * Hides the spinner when the fragment pauses. A request still in flight keeps running, and its
     * callbacks may still change these views afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        progress.setVisibility(View.GONE);
    }

    /**
     * Each handler builds its intent at click time from the current field values, so links that
     * arrive later are still used.
     */
    private void setupCalls() {
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the map handler catches exceptions, for example when no app can handle a
                // geo URI; the other handlers start their intents without a guard.
                try {
                    // A geo URI with 0,0 coordinates and a query asks the map app to search for
                    // the text. Uri.encode escapes spaces, so "12 Main St" becomes
                    // "geo:0,0?q=12%20Main%20St".
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q="+Uri.encode(address)));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed; phone "12345" gives "tel:12345".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                startActivity(intent);
            }
        });


        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                // Takes the address from the displayed tvEmail text, trimmed, rather than from the
                // email field. A mailto URI with ACTION_SENDTO limits the choice to email apps.
                // The subject and body are fixed strings.
                sendIntent.setData(Uri.fromParts("mailto", tvEmail.getText().toString().trim()  , null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Body");
                startActivity(Intent.createChooser(sendIntent, "Send email..."));
            }
        });

        // The four social icons share one pattern: open the stored link with ACTION_VIEW through
        // the hosting activity. download makes an icon visible only when its link is not blank.
        ivIconWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(whatsapp));
                getActivity().startActivity(browserIntent);
            }
        });
        ivIconFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(facebook));
                getActivity().startActivity(browserIntent);
            }
        });
        ivIconTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(twitter));
                getActivity().startActivity(browserIntent);
            }
        });
        ivIconInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(instagram));
                getActivity().startActivity(browserIntent);
            }
        });
    }

    /**
     * Only looks up views; it sets no visibility. The WhatsApp views use ids spelled with a
     * capital A.
     */
    private void prepareViews() {

        rlContainer = root.findViewById(R.id.rlContainer);
        ivLogo = root.findViewById(R.id.ivLogo);
        tvAddress = root.findViewById(R.id.tvAddress);
        tvPhone = root.findViewById(R.id.tvPhone);
        tvEmail = root.findViewById(R.id.tvEmail);
        tvLogo = root.findViewById(R.id.tvLogo);

        llEmail = root.findViewById(R.id.llEmail);
        llPhone = root.findViewById(R.id.llPhone);
        llAddress = root.findViewById(R.id.llAddress);

        ivIconFacebook = root.findViewById(R.id.ivIconFacebook);
        ivIconWhatsapp = root.findViewById(R.id.ivIconWhatsApp);
        ivIconTwitter = root.findViewById(R.id.ivIconTwitter);
        ivIconInstagram = root.findViewById(R.id.ivIconInstagram);
        tvIconFacebook = root.findViewById(R.id.tvIconFacebook);
        tvIconWhatsapp = root.findViewById(R.id.tvIconWhatsApp);
        tvIconTwitter = root.findViewById(R.id.tvIconTwitter);
        tvIconInstagram = root.findViewById(R.id.tvIconInstagram);
    }

    private void setTheme() {
    }


    /**
     * Sends one POST to the contact endpoint; the UI is updated only from the callbacks below.
     */
    private void download(){

        // A new client is built on each call; no client is shared with the other fragments.
        OkHttpClient client = new OkHttpClient();
        // The API key and shop domain come from string resources, and the same two fields are sent
        // by the category and product-image requests.
        RequestBody formBody = new FormBody.Builder()
                .add("api_key", getString(R.string.api_key))
                .add("shop_domain", getString(R.string.api_domain))
                .build();
        // The endpoint URL is the base path resource joined directly with the endpoint resource,
        // with no separator added.
        Request request = new Request.Builder()
                .url(getString(R.string.api_basepath)+getString(R.string.api_contact_get))
                .post(formBody)
                .build();


        // The spinner is shown before the call is queued. It is hidden in onFailure, in either
        // Picasso callback, or by onPause.
        progress.setVisibility(View.VISIBLE);
        // the answer may come after the fragment has left its activity
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Cancels the call that has already failed; the call is not retried.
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

                    // The whole body is read into a string on the OkHttp thread. A body that is
                    // not JSON throws here and ends in the outer catch, which only logs.
                    final JSONObject responseJSON = new JSONObject(response.body().string());

                    // getString throws when "status" is missing, which also falls through to the
                    // outer catch. Any status other than "success" takes the message branch.
                    if(responseJSON.getString("status").equals("success") ) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // Each getString throws when its key is missing. One missing
                                    // key stops the rest of the block: fields already assigned
                                    // keep their new values, the text views stay unchanged, and
                                    // the exception is only logged.
                                    JSONObject jsonObject = responseJSON.getJSONObject("data");
                                    address = jsonObject.getString("address");
                                    phone = jsonObject.getString("phone");
                                    email = jsonObject.getString("email");
                                    logo = jsonObject.getString("logo");
                                    facebook = jsonObject.getString("facebook");
                                    twitter = jsonObject.getString("twitter");
                                    instagram = jsonObject.getString("instagram");
                                    whatsapp = jsonObject.getString("whatsapp");

                                    tvAddress.setText(address);
                                    tvPhone.setText(phone);
                                    tvEmail.setText(email);
                                    // trim treats a whitespace-only link as empty, so a value of "
                                    // " leaves the WhatsApp icon and label hidden.
                                    if(!whatsapp.trim().equals("")){
                                        ivIconWhatsapp.setVisibility(View.VISIBLE);
                                        tvIconWhatsapp.setVisibility(View.VISIBLE);
                                    }
                                    if(!facebook.trim().equals("")){
                                        ivIconFacebook.setVisibility(View.VISIBLE);
                                        tvIconFacebook.setVisibility(View.VISIBLE);
                                    }
                                    if(!twitter.trim().equals("")){
                                        ivIconTwitter.setVisibility(View.VISIBLE);
                                        tvIconTwitter.setVisibility(View.VISIBLE);
                                    }
                                    if(!instagram.trim().equals("")){
                                        ivIconInstagram.setVisibility(View.VISIBLE);
                                        tvIconInstagram.setVisibility(View.VISIBLE);
                                    }
                                    //download logo; an empty one fails through onError too
                                    Picasso.get().load(Uri.parse(logo))
                                            .error(R.drawable.ic_nav_gallery)
                                            .into(ivLogo,new com.squareup.picasso.Callback() {
                                                // The content container is revealed only here or in
                                                // onError, so the screen stays hidden until the logo
                                                // load finishes either way.
                                                @Override
                                                public void onSuccess() {
                                                    progress.setVisibility(View.GONE);
                                                    rlContainer.setVisibility(View.VISIBLE);
                                                }
                                                @Override
                                                public void onError(Exception e) {
                                                    // On failure the logo image is hidden and the tvLogo
                                                    // text is shown in its place, even though an error
                                                    // drawable was set.
                                                    progress.setVisibility(View.GONE);
                                                    ivLogo.setVisibility(View.GONE);
                                                    tvLogo.setVisibility(View.VISIBLE);
                                                    rlContainer.setVisibility(View.VISIBLE);
                                                }
                                            });

                                }catch(Exception e){
                                    // An exception while applying the response is only logged, so
                                    // the spinner can stay visible and the container hidden.
                                    Log.v("mye",e.toString());
                                }
                            }
                        });

                    }else{
                        // Reading "message" happens on the OkHttp thread; if it is missing, the
                        // outer catch logs the exception and no toast appears.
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
