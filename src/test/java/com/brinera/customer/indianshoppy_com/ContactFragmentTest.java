/*
 * Checks the contact tab against the local server's contact data: logo, address and email, that
 * only social icons with a link are shown, and that tapping the address and phone starts a map
 * query and a dialer. contact() opens the tab from a launched MainActivity and waits until
 * rlContainer is visible before any view is read.
 */
package com.brinera.customer.indianshoppy_com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class ContactFragmentTest extends RobolectricApp {

    @Test
    public void showsTheContactDetailsAndOpensTheMapAndTheDialer() throws Exception {
        MainActivity main = contact();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivLogo).getVisibility());
        assertEquals("12 MG Road, Bengaluru 560001", ((TextView) main.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("care@indianshoppy.com", ((TextView) main.findViewById(R.id.tvEmail)).getText().toString());
        // only the links that are set
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivIconFacebook).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivIconInstagram).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ivIconTwitter).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ivIconWhatsApp).getVisibility());
        // each shown icon with its word
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvIconFacebook).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvIconTwitter).getVisibility());

        main.findViewById(R.id.llAddress).performClick();
        // The address goes into a geo: query with spaces and commas percent-encoded, so ", "
        // becomes "%2C%20".
        assertEquals("geo:0,0?q=12%20MG%20Road%2C%20Bengaluru%20560001", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.llPhone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, so the number arrives as given, spaces included.
        assertEquals("tel:+91 80 4000 1234", dial.getDataString());
    }

    @Test
    public void showsTheTextLogoWhenTheLogoFailsOrIsEmpty() throws Exception {
        // A logo path the server cannot serve and an empty logo must both fall back to the text
        // logo.
        for (String logo : new String[]{"missing.png", ""}) {
            // Each round edits the server's contact object before launching a fresh activity that
            // loads it.
            server.data.getAsJsonObject("contact").addProperty("logo", logo);
            MainActivity main = contact();
            assertEquals(View.GONE, main.findViewById(R.id.ivLogo).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.tvLogo).getVisibility());
        }
    }

    private static MainActivity contact() throws Exception {
        final MainActivity main = launch().get();
        main.findViewById(R.id.tabContact).performClick();
        // findViewById is checked for null first because the fragment's view may not exist yet.
        waitFor(() -> main.findViewById(R.id.rlContainer) != null && main.findViewById(R.id.rlContainer).getVisibility() == View.VISIBLE);
        return main;
    }
}
