/*
 * Checks MainActivity as reached through the launcher. The action bar and status bar must take the
 * colours LauncherActivity saved, and the tabs must swap the fragment in nav_host_fragment. The
 * shop-home WebView must resume its last page, go back on the back key, and clear the saved page
 * once the activity is destroyed.
 */
package com.brinera.customer.indianshoppy_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.brinera.customer.indianshoppy_com.helpers.Preferences;
import com.brinera.customer.indianshoppy_com.ui.contact.ContactFragment;
import com.brinera.customer.indianshoppy_com.ui.gallery.CategoriesListFragment;
import com.brinera.customer.indianshoppy_com.ui.shop_home.ShopHomeFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends RobolectricApp {

    @Test
    public void showsTheShopColoursAndSwitchesTabs() throws Exception {
        MainActivity main = launch().get();
        Object actionBar = main.findViewById(androidx.appcompat.R.id.action_bar_container);
        // The action bar colour is read by reflection from the container's mBackground field,
        // where the ColorDrawable is kept.
        assertEquals(Color.parseColor("#E65100"), ((ColorDrawable) ReflectionHelpers.getField(actionBar, "mBackground")).getColor());
        assertEquals(Color.parseColor("#BF360C"), main.getWindow().getStatusBarColor());

        assertTrue(shown(main) instanceof ShopHomeFragment);
        main.findViewById(R.id.tabCategories).performClick();
        assertTrue(shown(main) instanceof CategoriesListFragment);
        main.findViewById(R.id.tabContact).performClick();
        assertTrue(shown(main) instanceof ContactFragment);
        main.findViewById(R.id.tabShop).performClick();
        assertTrue(shown(main) instanceof ShopHomeFragment);
    }

    @Test
    public void showsTheShopPageAndKeepsItsPlace() throws Exception {
        ActivityController<MainActivity> controller = launch();
        WebView page = controller.get().findViewById(R.id.vwShopHome);
        assertEquals("https://www.indianshoppy.com", page.getUrl());

        // the user follows a link
        shadowOf(page).pushEntryToHistory("https://www.indianshoppy.com");
        // The history entries are pushed by hand, and loadUrl then records the deeper page as the
        // last loaded URL.
        shadowOf(page).pushEntryToHistory("https://www.indianshoppy.com/sarees");
        page.loadUrl("https://www.indianshoppy.com/sarees");
        // Pausing and resuming must reload the page the user had reached, not the home page.
        controller.pause().resume();
        assertEquals("https://www.indianshoppy.com/sarees", shadowOf(page).getLastLoadedUrl());

        // Robolectric's WebView has no engine to hand the back key on to its listener
        View.OnKeyListener keyListener = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // The listener returns true when it consumes the back key, and the page steps back one
        // history entry to the home page.
        assertTrue(keyListener.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://www.indianshoppy.com", page.getUrl());

        controller.pause().stop().destroy();
        // Destroying the activity leaves the saved last URL as an empty string.
        assertEquals("", new Preferences(controller.get()).get(Preferences.VWSHOP_LAST_URL));
    }
}
