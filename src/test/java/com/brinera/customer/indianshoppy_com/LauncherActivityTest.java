/*
 * Covers LauncherActivity's start-up. On success it saves the shop's primary and secondary colours
 * in Preferences, starts MainActivity and finishes itself. On failure it hides the progress bar,
 * starts nothing and shows the reason in tvError, which launchError() returns for a freshly built
 * launcher in each case. A last test pins two library resource ids to the ids the app's resources
 * resolve by name.
 */
package com.brinera.customer.indianshoppy_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.brinera.customer.indianshoppy_com.helpers.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherActivityTest extends RobolectricApp {

    @Test
    public void savesTheShopColoursAndOpensMainActivity() throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // MainActivity is started only after the launcher's request answers, so the test polls for
        // it.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals("#E65100", new Preferences(launcher).get(Preferences.PRIMARY_COLOR));
        assertEquals("#BF360C", new Preferences(launcher).get(Preferences.SECONDARY_COLOR));
    }

    @Test
    public void showsWhyTheShopCannotOpen() throws Exception {
        // The cases build up: each later change is made with the earlier ones still in place, so
        // each expected message also shows which condition wins.
        server.data.addProperty("is_active", "0");
        assertEquals("Sorry! This app is currently offline.", launchError());
        server.data.addProperty("key", "another key");
        assertEquals("Invalid api_key or shop_domain.", launchError());
        server.stop();
        // With the server stopped the text comes from the connection exception, so only its start
        // is compared.
        assertTrue(launchError().startsWith("Failed to connect"));
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the offline message is expected, even though the server is also
        // down.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Cannot connect to the Internet.", launchError());
    }

    private static String launchError() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final TextView tvError = launcher.findViewById(R.id.tvError);
        waitFor(() -> tvError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, launcher.findViewById(R.id.pbMain).getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return tvError.getText().toString();
    }

    @Test
    public void keepsTheCommittedResourceIds() {
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier resolves the name at runtime, so these assertions fail if the compiled R
        // constants and the merged resources disagree.
        assertEquals(androidx.cardview.R.attr.cardBackgroundColor,
                app.getResources().getIdentifier("cardBackgroundColor", "attr", app.getPackageName()));
        assertEquals(com.garmevex.libs.omegaintentbuilder.R.xml.omega_file_paths,
                app.getResources().getIdentifier("omega_file_paths", "xml", app.getPackageName()));
    }
}
