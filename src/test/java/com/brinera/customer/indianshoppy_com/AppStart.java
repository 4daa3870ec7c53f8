/*
 * Runs the start-up under Robolectric and prints each visible, non-empty text on the screen it
 * reaches. It starts LauncherActivity and waits until it either starts another activity or shows
 * tvError. On an error it prints the launcher's window; otherwise it builds MainActivity from the
 * started intent and prints that window.
 */
package com.brinera.customer.indianshoppy_com;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app in Robolectric the way Android starts it and prints the texts on the screen.
 * Not part of the test run: mvn test -Dtest=AppStart
 */
public class AppStart extends RobolectricApp {

    @Test
    public void start() throws Exception {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final View tvError = launcher.findViewById(R.id.tvError);
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null || tvError.getVisibility() == View.VISIBLE);
        if (tvError.getVisibility() == View.VISIBLE) {
            print(launcher.getWindow().getDecorView());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        print(main.getWindow().getDecorView());
    }

    /**
     * Depth-first walk; an invisible view returns before its children are visited, so its whole
     * subtree stays silent.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
