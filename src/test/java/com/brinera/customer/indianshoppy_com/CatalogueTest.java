/*
 * Drives the catalogue screens end to end under Robolectric against the local ShopApiServer. The
 * tests cover the category list, a category's products, keyword search, the details screen with
 * clipboard copy, image selection and sharing, error toasts, and answers that arrive after the
 * screen was left. Each test starts from launch(), or from categories() and product(), which click
 * through the UI as a user would. list() waits until a RecyclerView has exactly the expected
 * number of rows before anything is read or tapped. Names, SKUs and counts are the ones the
 * server's data yields.
 */
package com.brinera.customer.indianshoppy_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinera.customer.indianshoppy_com.ui.contact.ContactFragment;
import com.brinera.customer.indianshoppy_com.ui.gallery.CategoriesListFragment;
import com.brinera.customer.indianshoppy_com.ui.gallery.ProductDetailsFragment;
import com.brinera.customer.indianshoppy_com.ui.gallery.ProductSearchFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CatalogueTest extends RobolectricApp {

    @Test
    public void listsTheCategories() throws Exception {
        MainActivity main = categories();
        // list waits for exactly three rows, so a different category count times out instead of
        // reaching the string comparison.
        assertEquals("[Sarees, Kurtas, Jewellery]", texts(list(main, R.id.rvCategories, 3), R.id.tvCategoryName).toString());
    }

    @Test
    public void opensTheProductsOfATappedCategory() throws Exception {
        MainActivity main = categories();
        // The tap runs CategoryListAdapter's click listener for the first category, Sarees.
        list(main, R.id.rvCategories, 3).getChildAt(0).performClick();
        assertTrue(shown(main) instanceof ProductSearchFragment);
        // Two products come back because ProductSearchFragment sends that category's id as
        // category_id on its first load.
        RecyclerView products = list(main, R.id.rvProducts, 2);
        assertEquals("[Banarasi Silk Saree, Cotton Handloom Saree]", texts(products, R.id.tvProductName).toString());
        assertEquals("[SAR-101, SAR-102]", texts(products, R.id.tvProductSku).toString());
    }

    @Test
    public void searchesProductsAndOpensOne() throws Exception {
        MainActivity main = categories();
        // The Search item opens ProductSearchFragment with no category, so the first load returns
        // four products.
        clickMenuItem(main, "Search");
        // Waiting for the four unfiltered rows first keeps the initial answer from arriving after,
        // and overwriting, the keyword search below.
        list(main, R.id.rvProducts, 4);
        EditText etSearch = main.findViewById(R.id.etSearch);
        etSearch.setText("kurta");
        // This reaches the listener set in ProductSearchFragment, which sends the keyword "kurta".
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(main, R.id.rvProducts, 1).getChildAt(0).performClick();
        Fragment details = (Fragment) shown(main);
        assertTrue(details instanceof ProductDetailsFragment);
        // The argument is the Gson JSON of the tapped product, so its id appears quoted as
        // "id":"201".
        assertTrue(details.getArguments().getString("product").contains("\"id\":\"201\""));
    }

    @Test
    public void showsAProductsImagesAndCopiesItsName() throws Exception {
        MainActivity main = product();
        TextView tvProductName = main.findViewById(R.id.tvProductName);
        assertEquals("Banarasi Silk Saree", tvProductName.getText().toString());
        tvProductName.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Banarasi Silk Saree", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Product title copied!", ShadowToast.getTextOfLatestToast());

        // On the details screen rvProducts holds the product's image thumbnails. Tapping the third
        // card must colour only that card with colorPrimary and leave the other cards white.
        RecyclerView thumbnails = list(main, R.id.rvProducts, 3);
        thumbnails.getChildAt(2).findViewById(R.id.cvProduct).performClick();
        // Idles the looper so the selection's redraw runs before the colours are read.
        shadowOf(main.getMainLooper()).idle();
        int primary = main.getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < 3; i++) {
            CardView card = thumbnails.getChildAt(i).findViewById(R.id.cvProduct);
            assertEquals(i == 2 ? primary : main.getResources().getColor(R.color.white), card.getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    public void toastsTheServersErrors() throws Exception {
        // details() opens the screen directly with an id the server does not know, without going
        // through the lists.
        MainActivity main = launch().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, details("{\"id\":\"999\",\"name\":\"Gone\"}")).commitNow();
        waitFor(() -> "Error: Unknown product.".equals(ShadowToast.getTextOfLatestToast()));

        // After the server's key is changed, each tab's request gets the server's error, which
        // must appear as a toast.
        server.data.addProperty("key", "another key");
        for (int tab : new int[]{R.id.tabCategories, R.id.tabContact}) {
            // Resetting before each click stops the previous tab's identical toast from satisfying
            // the wait.
            ShadowToast.reset();
            main.findViewById(tab).performClick();
            waitFor(() -> "Error: Invalid api_key or shop_domain.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void toastsAnAnswerThatComesAfterTheScreenWasLeft() throws Exception {
        MainActivity main = launch().get();
        // an API server that holds each answer until the screen that asked is gone
        server.stop();
        // The semaphore starts with no permits, so each request blocks in the handler until the
        // test releases one after leaving the screen that asked.
        final Semaphore left = new Semaphore(0);
        // Binds the loopback port from api_basepath, which is free because the regular server was
        // stopped.
        HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Uri.parse(main.getString(R.string.api_basepath)).getPort()), 0);
        late.createContext("/", exchange -> {
            left.acquireUninterruptibly();
            byte[] answer = "{\"status\":\"error\",\"message\":\"Too late\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        late.start();
        try {
            // Four screens that send a request when created; each is shown, then replaced by a
            // blank Fragment before its answer is released, one permit per screen.
            for (Fragment screen : new Fragment[]{new CategoriesListFragment(), new ProductSearchFragment(),
                    details("{\"id\":\"101\"}"), new ContactFragment()}) {
                ShadowToast.reset();
                main.getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, screen).commitNow();
                main.getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new Fragment()).commitNow();
                left.release();
                // For ProductSearchFragment this passes because downloadData captures the activity
                // before enqueueing the call.
                waitFor(() -> "Error: Too late".equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            // stop(0) frees the port at once for the next test's server.
            late.stop(0);
        }
    }

    @Test
    public void sharesTheProductsImages() throws Exception {
        MainActivity main = product();
        list(main, R.id.rvProducts, 3);
        clickMenuItem(main, "Share");
        // The chooser can start some time after the click, so the test waits for it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // One stream for each of the three thumbnails loaded above.
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    private static MainActivity categories() throws Exception {
        MainActivity main = launch().get();
        main.findViewById(R.id.tabCategories).performClick();
        return main;
    }

    /** The first product of the first category, as a user opens it. */
    private static MainActivity product() throws Exception {
        MainActivity main = categories();
        list(main, R.id.rvCategories, 3).getChildAt(0).performClick();
        list(main, R.id.rvProducts, 2).getChildAt(0).performClick();
        assertTrue(shown(main) instanceof ProductDetailsFragment);
        return main;
    }

    /**
     * Builds a details screen from raw JSON under the "product" key, the way ProductListAdapter
     * passes a product.
     */
    private static ProductDetailsFragment details(String product) {
        ProductDetailsFragment details = new ProductDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product", product);
        details.setArguments(bundle);
        return details;
    }

    private static RecyclerView list(final MainActivity main, final int id, final int size) throws Exception {
        // findViewById is checked first because the fragment that holds the list may not be
        // attached yet; requiring the exact count also waits out an earlier adapter of another
        // size.
        waitFor(() -> main.findViewById(id) != null && ((RecyclerView) main.findViewById(id)).getChildCount() == size);
        return main.findViewById(id);
    }

    /**
     * Reads only the rows currently laid out as children, so every item must fit on screen.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void clickMenuItem(MainActivity main, String title) {
        // Idles first so the options menu exists before its items are searched.
        shadowOf(main.getMainLooper()).idle();
        ArrayList<View> items = new ArrayList<>();
        // Items are matched by a content description containing the title, and the first match is
        // clicked.
        main.getWindow().getDecorView().findViewsWithText(items, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        items.get(0).performClick();
    }
}
