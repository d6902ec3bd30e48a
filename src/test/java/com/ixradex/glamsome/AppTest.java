package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ixradex.glamsome.activities.ConfirmationActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.RegistrationActivity;
import com.ixradex.glamsome.activities.SplashActivity;
import com.ixradex.glamsome.utility.Globals;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Helpers for tests that run the app's screens against the server stand-in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The first read of the Play services version is cached: make it here, not on a library thread.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: the server's answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The newest dialog on screen of the app (not a progress dialog, which may have come and gone after it, or a library's). */
    protected static Dialog waitForDialog() {
        Dialog[] open = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !(dialog instanceof android.app.AlertDialog)) open[0] = dialog;
            }
            return open[0] != null;
        });
        return open[0];
    }

    /** The message of the open alert, closed with its button. */
    protected static String alertMessage() {
        Dialog dialog = waitForDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        return message;
    }

    /** Waits until the activity starts another one, and starts that one as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Opens the menu entry as a tap on it would, and waits for the screen it starts. */
    protected static <T extends Activity> T menu(Activity from, int itemId, Class<T> type) {
        shadowOf(from).clickMenuItem(itemId);
        return next(from, type);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the app; where no city is chosen yet, picks the one at cityIndex. */
    protected static SplashActivity startApp(int cityIndex) {
        boolean choose = Globals.getInstance().getSelectedCity() == null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (choose) {
            ((android.support.v7.app.AlertDialog) waitForDialog()).getListView().performItemClick(null, cityIndex, cityIndex);
        }
        return splash;
    }

    /** Splash, the city at cityIndex, registration and verification: the first run of a new user. */
    protected MainActivity signIn(String name, String number, int cityIndex) {
        RegistrationActivity registration = next(startApp(cityIndex), RegistrationActivity.class);
        type(registration, com.foodsome.R.id.edt_name, name);
        type(registration, com.foodsome.R.id.edt_mobile, number);
        registration.findViewById(com.foodsome.R.id.btn_register).performClick();
        ConfirmationActivity confirmation = next(registration, ConfirmationActivity.class);
        type(confirmation, com.foodsome.R.id.etcode, server.verificationCode(number));
        confirmation.onSubmit(null);
        MainActivity main = next(confirmation, MainActivity.class);
        assertNotNull(Globals.getInstance().getUserInfo());
        return main;
    }
}
