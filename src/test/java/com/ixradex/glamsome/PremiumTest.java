/*
 * Tests the premium paths: the payment options screen's links, the activation key screen, and how
 * the payment activity handles its result page. pageReports plays the web page's part by calling
 * processHTML on the object registered as HTMLOUT on the activity's WebView, with a chosen HTML
 * string. The payment test checks that a success page grants nothing by itself. Only after
 * markPaid records the user on the server does the same page lead to a congratulation and back to
 * the main screen as a premium member.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.foodsome.R;
import com.ixradex.glamsome.activities.CCAvenueActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.PaymentOptionsActivity;
import com.ixradex.glamsome.activities.PremiumActivationActivity;
import com.ixradex.glamsome.utility.Globals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PremiumTest extends AppTest {
    /** What the payment page's result page hands the app through its JavaScript bridge. */
    static void pageReports(CCAvenueActivity payment, String html) throws Exception {
        // Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface, so the
        // bridge is fetched by the name a page would use.
        Object bridge = shadowOf((WebView) payment.findViewById(R.id.webview)).getJavascriptInterface("HTMLOUT");
        // The bridge is held as Object, so its method is found and called by reflection.
        // setAccessible lets the call through even if the bridge's class is not public.
        Method processHtml = bridge.getClass().getMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        processHtml.invoke(bridge, html);
    }

    @Test
    public void paymentOptionsOpenTheirTargets() {
        PaymentOptionsActivity options = menu(signIn("Arjun", "9000000401", 0), R.id.action_premium, PaymentOptionsActivity.class);
        options.findViewById(R.id.txt_buynow).performClick();
        Intent buy = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The buy link ends with the signed-in user's id, read back from Globals.
        assertEquals("https://www.payments.example/buy/" + Globals.getInstance().getUserInfo().userId, buy.getDataString());
        options.findViewById(R.id.txt_help).performClick();
        assertEquals("https://www.payments.example/help", shadowOf(options).getNextStartedActivity().getDataString());
        options.findViewById(R.id.txt_paynow).performClick();
        assertEquals(CCAvenueActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        options.findViewById(R.id.txt_activate).performClick();
        // Only activation is started for a result, with request code 4. The other three options
        // are plain starts.
        ShadowActivity.IntentForResult activate = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(4, activate.requestCode);
        assertEquals(PremiumActivationActivity.class.getName(), activate.intent.getComponent().getClassName());
    }

    @Test
    public void everyActivationKeyIsRefused() {
        signIn("Bhavna", "9000000402", 0);
        PremiumActivationActivity activation = Robolectric.buildActivity(PremiumActivationActivity.class).setup().get();
        activation.findViewById(R.id.btn_submit).performClick();
        // An empty key gets its own prompt before any key is checked.
        assertEquals("Please enter your activation key", alertMessage());
        type(activation, R.id.edt_key, "FOOD-SOME-2026");
        activation.findViewById(R.id.btn_submit).performClick();
        assertEquals("This activation key is not valid", alertMessage());
        // After a refused key the screen stays open and premium stays off.
        assertFalse(activation.isFinishing());
        assertFalse(Globals.getInstance().isPremiumMember());
    }

    @Test
    public void paymentPageResultIsCheckedWithTheServer() throws Exception {
        signIn("Chetan", "9000000403", 0);
        CCAvenueActivity declined = Robolectric.buildActivity(CCAvenueActivity.class).setup().get();
        pageReports(declined, "<head>Payment Failure</head>");
        // Both checks follow the call directly with no waitFor, so a failure page is handled
        // synchronously.
        assertEquals("Transaction Declined!", ShadowToast.getTextOfLatestToast());
        assertTrue(declined.isFinishing());

        CCAvenueActivity unpaid = Robolectric.buildActivity(CCAvenueActivity.class).setup().get();
        pageReports(unpaid, "<head>Payment Success</head>");
        // A success page for a user the server has not seen pay: finishing happens later, so it is
        // waited for. Afterwards premium stays off.
        waitFor(unpaid::isFinishing);
        assertFalse(Globals.getInstance().isPremiumMember());

        // Records a payment for this user id on the server. Only after this does the same success
        // page grant premium.
        server.markPaid(Globals.getInstance().getUserInfo().userId, 999);
        CCAvenueActivity paid = Robolectric.buildActivity(CCAvenueActivity.class).setup().get();
        pageReports(paid, "<head>Payment Success</head>");
        assertTrue(alertMessage().startsWith("Congratulations"));
        next(paid, MainActivity.class);
        assertTrue(Globals.getInstance().isPremiumMember());
        // The stored username survives the switch to premium.
        assertEquals("Chetan", Globals.getInstance().getUserInfo().username);
    }
}
