/*
 * Stores strings by key in one private SharedPreferences file, with fallback defaults for the two
 * color keys and the last shop URL. Stacks of strings are kept as Gson JSON under a single key.
 * Every method catches its exceptions and logs them, so callers get "" from get and an empty stack
 * from getStringStack instead of an error.
 */
package com.brinera.customer.indianshoppy_com.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinera.customer.indianshoppy_com.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class Preferences {
    public static final String PRIMARY_COLOR = "primary_color";
    public static final String SECONDARY_COLOR = "secondary_color";
    public static final String VWSHOP_LAST_URL = "vwshop_last_url";
    public static final String VWSHOP_URL_HISTORY = "vwshop_url_history";
    Activity context;
    /**
     * Built for each instance and consulted only by get; a key missing from this map has a null
     * default.
     */
    private final Map<String, String> default_values;

    public Preferences(Activity context) {
        this.context = context;
        default_values = new HashMap<String, String>();
        default_values.put(PRIMARY_COLOR, context.getResources().getString(R.color.colorPrimary));
        default_values.put(SECONDARY_COLOR, context.getResources().getString(R.color.colorPrimaryDark));
        default_values.put(VWSHOP_LAST_URL, "https://www."+context.getString(R.string.api_domain));
    }

    public void save(String key, String val) {
        try {
            SharedPreferences pref = context.getSharedPreferences("com.brinera.customer.indianshoppy_com_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, val);
            // commit writes synchronously, so the value is on disk before the caller continues,
            // for example before LauncherActivity starts the next screen.
            editor.commit();
        } catch (Exception e) {
            Log.v("mye", "Preference - Save : " + e.toString());
        }
    }

    public String get(String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences("com.brinera.customer.indianshoppy_com_pref", Context.MODE_PRIVATE);
            // A saved value wins; otherwise the per-key default from the map is returned.
            return pref.getString(key, default_values.get(key));
        } catch (Exception e) {
            Log.v("mye", "Preference - Save : " + e.toString());
        }
        // Reached only after an exception.
        return "";
    }

    public void saveStringStack(String key, Stack<String> value) {
        Log.v("mye","saveStringStack-Set: "+value.toString());
        try {
            SharedPreferences pref = context.getSharedPreferences("com.brinera.customer.indianshoppy_com_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // A stack serializes as a JSON array from bottom to top, e.g. pushing "a" then "b"
            // stores ["a","b"], and reading it back restores "b" on top.
            editor.putString(key, new Gson().toJson(value));
            editor.commit();
        } catch (Exception e) {
            Log.v("mye", "Preference - SaveStringSet : " + e.toString());
        }
    }

    public Stack<String> getStringStack(String key) {
        Stack<String> value = new Stack<String>();
        try {
            SharedPreferences pref = context.getSharedPreferences("com.brinera.customer.indianshoppy_com_pref", Context.MODE_PRIVATE);
            String data = pref.getString(key, "");
            // An empty string means nothing was saved, so the empty stack is returned.
            if (!data.equals("")) {
                Type type = new TypeToken<Stack<String>>(){}.getType();
                value = new Gson().fromJson(data, type);
            }
            Log.v("mye","getStringStack: "+value.toString());
        } catch (Exception e) {
            Log.v("mye", "Preference - getStringStack : " + e.toString());
        }
        return value;
    }
}
