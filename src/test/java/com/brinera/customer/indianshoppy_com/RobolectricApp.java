package com.brinera.customer.indianshoppy_com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopapi.ShopApiServer;

/** Runs the app in Robolectric as Android would, against the shop API stand-in at api_basepath. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricApp {
    /**
     * Each test gets a new server on the api_basepath port.
     */
    protected ShopApiServer server;

    @Before
    public void startShop() throws Exception {
        // Listening on api_basepath's port makes the app's requests reach this server.
        server = new ShopApiServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_basepath)).getPort());
        // the host creates the manifest's providers at start-up
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopShop() {
        // Stopped after every test so the next one can bind the same port.
        server.stop();
    }

    /** Lets the main looper run until the condition holds: OkHttp, Picasso and downloads answer from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms sleep plus 20 ms of looper time, so it fails with "timed out"
        // after about 10 s of real time.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.call());
    }

    /** The screen in MainActivity's nav_host_fragment, once the pending transactions ran. */
    protected static Object shown(MainActivity main) {
        // Idling runs pending fragment transactions before the lookup.
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Starts LauncherActivity and then the activity that it starts, as Android joins them. */
    protected static ActivityController<MainActivity> launch() throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher starts MainActivity only after its request answers.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
