/*
 * Shows the shop website in a WebView, with a progress bar while pages load and a toast when a
 * load fails. onCreateView sets up the view and its listeners. onResume loads either the saved
 * last page or the shop's home page. onPause saves the current URL in Preferences and onDestroy
 * writes an empty string there, so resuming after a pause reopens the same page while a newly
 * created fragment starts at home. The back key steps through the WebView's own history first, and
 * getURLHistory returns that history as a stack.
 */
package com.brinera.customer.indianshoppy_com.ui.shop_home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brinera.customer.indianshoppy_com.R;
import com.brinera.customer.indianshoppy_com.helpers.Preferences;

import java.util.Stack;

public class ShopHomeFragment extends Fragment
{

    private ProgressBar progressBar;
    private WebView vwShopHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Hide action bar
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();

        //Get view
        View view = inflater.inflate(R.layout.fragment_shop_home, container, false);

        //Set webview params
        vwShopHome = view.findViewById(R.id.vwShopHome);
        vwShopHome.measure(100,100);
        vwShopHome.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript and DOM storage are turned on so the shop pages can run their scripts and
        // keep client-side storage.
        vwShopHome.getSettings().setJavaScriptEnabled(true);
        vwShopHome.getSettings().setDomStorageEnabled(true);
        // A wide viewport with overview mode lays a page out at its own viewport width, then zooms
        // out to fit the screen.
        vwShopHome.getSettings().setUseWideViewPort(true);
        vwShopHome.getSettings().setLoadWithOverviewMode(true);
        progressBar = view.findViewById(R.id.progressBar);

        //Set backpressed key listener
        vwShopHome.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                //Webview
                WebView webview  = (WebView) v;

                // Only key-down is handled, so one back press steps back once rather than twice
                // (once for down and once for up).
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if(webview.canGoBack())
                        {
                            webview.goBack();

                            return true;
                        }
                    }
                }

                // Returning false leaves the key unconsumed, so the activity's normal back
                // handling runs once there is no page to go back to.
                return false;
            }
        });

        //Report loading progress to the activity
        vwShopHome.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // newProgress runs from 0 to 100 and the activity's progress from 0 to 10000, so
                // 45 percent becomes 4500.
                ShopHomeFragment.this.getActivity().setProgress(newProgress * 100);
            }
        });

        vwShopHome.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Stays visible until onPageFinished hides it; INVISIBLE keeps the bar's layout
                // space so the page does not shift.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Toast.makeText(getActivity(), "Error: " + description, Toast.LENGTH_SHORT).show();
            }
        });

        //Return
        return  view;
    }

    //Load shop page or last visited page
    @Override
    public void onResume()
    {
        super.onResume();

        // An empty string means no saved page, the value onDestroy writes.
        if(new Preferences(getActivity()).get(Preferences.VWSHOP_LAST_URL).equals(""))
        {
            //Load URL of shop
            vwShopHome.loadUrl("https://www." + getString(R.string.api_domain));
        }
        else
        {
            //Load URL of last shop page
            vwShopHome.loadUrl(new Preferences(getActivity()).get(Preferences.VWSHOP_LAST_URL));
        }
    }

    @Override
    public void onPause()
    {
        // Saved on every pause so the next onResume reopens this page.
        super.onPause();

        //Store latest page url
       new Preferences(getActivity()).save(Preferences.VWSHOP_LAST_URL, vwShopHome.getUrl());
    }

    @Override
    public void onDestroy()
    {
        // Clearing the URL makes the next fragment created start from the shop home page.
        super.onDestroy();

        //Reset latest page url
        new Preferences(getActivity()).save(Preferences.VWSHOP_LAST_URL, "");
    }

    /**
     * Items are pushed from oldest to newest, so the top of the stack is the last entry in the
     * list, which may be a forward entry after going back; an empty history gives an empty stack.
     */
    public Stack<String> getURLHistory()
    {
        //Variables
        Stack<String> stackWebViewURLHistory = new Stack<>();
        // The copy is a snapshot, so navigating during the loop cannot change it.
        WebBackForwardList currentList = vwShopHome.copyBackForwardList();
        String historyUrl = "";
        int historySize = 0;

        //Loop of webview backforward list
        historySize = currentList.getSize();

        for(int i = 0; i < historySize; i++)
        {
            historyUrl = currentList.getItemAtIndex(i).getUrl().toString();
            stackWebViewURLHistory.push(historyUrl);
        }

        //Return stack
        return  stackWebViewURLHistory;
    }
}
