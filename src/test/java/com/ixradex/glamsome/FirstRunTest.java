/*
 * Follows a new user's first run: city choice, registration with a missing name, a wrong code, a
 * resent code and then the main screen. Other tests cover a splash that cannot reach the server
 * and a code filled from an SMS Retriever broadcast instead of being typed.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.foodsome.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.ixradex.glamsome.activities.ConfirmationActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.RegistrationActivity;
import com.ixradex.glamsome.activities.SplashActivity;
import com.ixradex.glamsome.utility.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class FirstRunTest extends AppTest {
    @Test
    public void firstRunChoosesCityRegistersAndVerifies() {
        // No city is stored yet, so startApp picks item 1 of the city dialog.
        RegistrationActivity registration = next(startApp(1), RegistrationActivity.class);
        assertEquals("Mysuru", Globals.getInstance().getSelectedCity().cityName);
        assertEquals(2, Globals.getInstance().getShopLocations().length);

        type(registration, R.id.edt_mobile, "9000000001");
        registration.findViewById(R.id.btn_register).performClick();
        // alertMessage reads the alert and closes it, so the form stays usable for the next
        // attempt.
        assertEquals("Please enter your name", alertMessage());
        type(registration, R.id.edt_name, "Asha");
        registration.findViewById(R.id.btn_register).performClick();
        ConfirmationActivity confirmation = next(registration, ConfirmationActivity.class);

        type(confirmation, R.id.etcode, "0000");
        confirmation.onSubmit(null);
        assertEquals("The verification code is not valid", alertMessage());

        String firstCode = server.verificationCode("9000000001");
        confirmation.onResendVerificationCode(null);
        // The resend is answered asynchronously, so the test waits until the server holds a code
        // different from the first.
        waitFor(() -> !firstCode.equals(server.verificationCode("9000000001")));
        type(confirmation, R.id.etcode, server.verificationCode("9000000001"));
        confirmation.onSubmit(null);
        next(confirmation, MainActivity.class);
        assertEquals("Asha", Globals.getInstance().getUserInfo().username);
        assertEquals("9000000001", Globals.getInstance().getUserInfo().phoneNumber);
        // Reaching the main screen also finishes the registration screen.
        assertTrue(registration.isFinishing());

        // With the user saved, a second start skips registration and leads straight to the main
        // screen.
        next(startApp(1), MainActivity.class);
    }

    @Test
    public void failedLoadShowsTheErrorAndStays() throws Exception {
        // The server is down before the splash loads. The finally block restarts it even if an
        // assertion fails, so the rest of the run finds it.
        StandInServer.stop();
        SplashActivity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("Unable to reach the server. Please check your connection.", alertMessage());
        } finally {
            server = StandInServer.start();
        }
        // After the error, the splash neither finishes nor starts another screen.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void smsRetrievedBroadcastFillsTheCode() {
        // The main screen's title is the chosen city, here item 0.
        String firstUser = signIn("Ravi", "9000000002", 0).getTitle().toString();
        String firstUserId = Globals.getInstance().getUserInfo().userId;
        // Clearing the user sends the next start to registration while the city stays chosen.
        Globals.getInstance().setUserInfo(null);

        RegistrationActivity registration = next(startApp(0), RegistrationActivity.class);
        type(registration, R.id.edt_name, "Meera");
        type(registration, R.id.edt_mobile, "9000000003");
        registration.findViewById(R.id.btn_register).performClick();
        ConfirmationActivity confirmation = next(registration, ConfirmationActivity.class);

        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The broadcast carries a SUCCESS status and a message holding the server's code. The app
        // takes the code from it and submits without onSubmit being called.
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "FoodSome code: " + server.verificationCode("9000000003") + "\nFoodSomeSms");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));

        next(confirmation, MainActivity.class);
        assertEquals("Bengaluru", firstUser);
        assertNotEquals(firstUserId, Globals.getInstance().getUserInfo().userId);
        assertEquals("Meera", Globals.getInstance().getUserInfo().username);
    }
}
