/*
 * Applies the launcher's saved colours to the action bar and status bar, then shows one of three
 * fragments in a single container, switched by tab clicks. Every switch goes through show, which
 * replaces whatever fragment the container currently holds.
 */
package com.brinera.customer.indianshoppy_com;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brinera.customer.indianshoppy_com.helpers.Preferences;
import com.brinera.customer.indianshoppy_com.ui.contact.ContactFragment;
import com.brinera.customer.indianshoppy_com.ui.gallery.CategoriesListFragment;
import com.brinera.customer.indianshoppy_com.ui.shop_home.ShopHomeFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //colours saved by the launcher
        Preferences preferences = new Preferences(this);
        // Both stored strings must be parseable by Color.parseColor, such as "#RRGGBB"; otherwise
        // onCreate throws.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(preferences.get(Preferences.PRIMARY_COLOR))));
        getWindow().setStatusBarColor(Color.parseColor(preferences.get(Preferences.SECONDARY_COLOR)));

        findViewById(R.id.tabShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ShopHomeFragment());
            }
        });
        findViewById(R.id.tabCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new CategoriesListFragment());
            }
        });
        findViewById(R.id.tabContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ContactFragment());
            }
        });

        // On recreation, such as after rotation, the fragment manager restores the previous
        // fragment itself, so the default fragment is added only on first launch.
        if (savedInstanceState == null) {
            show(new ShopHomeFragment());
        }
    }

    /**
     * Uses replace so only one fragment sits in the container, and nothing is added to the back
     * stack, so Back does not step through earlier tabs.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .commit();
    }
}
