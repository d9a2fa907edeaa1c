/*
 * Launches the splash screen under Robolectric and picks up the activity it starts next. It then
 * builds that activity with the same intent and prints the screen to standard output: its class
 * name, its title and the text or hint of each visible text view. The start method drives the
 * flow, and print walks the decor view recursively. The test asserts nothing beyond a next screen
 * being started.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (SplashScreen) under Robolectric, against the backend
 * stand-in, and prints the screen it reaches: `mvn -B test -Dtest=StartApp`.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // A one-element array lets the lambda keep the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity screen;
        try {
            // The started intent names only a class, so the class is loaded by reflection and
            // narrowed to Activity. Passing the same intent gives the new screen its extras.
            screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        StringBuilder text = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle() + "\n");
        print(screen.getWindow().getDecorView(), text);
        System.out.println(text);
    }

    private static void print(View view, StringBuilder text) {
        // A view that is not shown ends the walk for its whole subtree, since the children of a
        // hidden group are hidden too.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            // Empty text falls back to the hint, so an unfilled field still prints its prompt. A
            // view with neither text nor hint adds no line.
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) text.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
