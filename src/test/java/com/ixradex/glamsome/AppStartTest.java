/*
 * Checks that the application object is the Globals singleton. It must already have its package
 * name, preferences, hash keys and default notification channel set up before any activity runs.
 * The test then checks that the splash screen builds with an action bar and its text view.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.foodsome.R;
import com.ixradex.glamsome.activities.SplashActivity;
import com.ixradex.glamsome.utility.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {
    @Test
    public void hostCreatesGlobalsAndOpensSplash() {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        assertTrue(Globals.getInstance() == globals);
        assertEquals("com.foodsome", globals.getAppPackage());
        assertNotNull(globals.getPreferences());
        assertNotNull(globals.hashKeys);
        NotificationManager notifications = (NotificationManager) globals.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel returns null for a channel never created, so this shows the
        // channel exists at start.
        assertNotNull(notifications.getNotificationChannel(globals.getString(R.string.default_notification_channel_id)));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.getSupportActionBar());
        assertNotNull(splash.findViewById(R.id.txt_splash));
    }
}
