/*
 * Robolectric test of app start with the backend stopped. The splash screen must show the
 * server-busy toast and start registration exactly once. Registration then opens with the Academy
 * user type selected and the mobile field shown.
 */
package com.syvitix.mpacademy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.syvitix.mpacademy.activity.RegistrationActivity;
import com.syvitix.mpacademy.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchWithoutBackendShowsServerBusyAndOpensRegistration() throws Exception {
        Backend.stop();
        Robolectric.buildActivity(SplashScreen.class).setup();
        String busy = RuntimeEnvironment.getApplication().getString(R.string.serverBuzyError);
        Intent next = null;
        // Runs the main looper and checks for a started activity every 50 ms, until one appears or
        // 20 seconds pass.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.showedToast(busy));
        assertNotNull(next);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Half a second later, any second started activity would mean registration was launched
        // twice.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        Spinner userType = registration.findViewById(R.id.spinnerUserTpe);
        EditText mobile = registration.findViewById(R.id.regMobileNo);
        assertEquals("Academy", userType.getSelectedItem());
        assertTrue(mobile.isShown());
    }
}
