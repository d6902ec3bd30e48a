/*
 * Tests Firebase push handling in two parts. A token refresh must register the device with the
 * server, carrying the city chosen at start-up and the current token. A data message must raise a
 * notification only when it carries the gcm.n keys. Tapping that notification opens the splash
 * screen, which then starts the shop named by restaurant_id over the main screen. Device records
 * are fetched from the server as JSON by the id DeviceIdHelper reports.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.RegistrationActivity;
import com.ixradex.glamsome.activities.ShopOfferActivity;
import com.ixradex.glamsome.activities.SplashActivity;
import com.ixradex.glamsome.services.MyFirebaseInstanceIdService;
import com.ixradex.glamsome.services.MyFirebaseMessagingService;
import com.ixradex.glamsome.utility.DeviceIdHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {
    @Test
    public void tokenRefreshRegistersTheDeviceWithItsCity() {
        // The city picked while starting the app is what registration must later send; with
        // startApp(1) the record is expected to hold city_id 2.
        next(startApp(1), RegistrationActivity.class);
        Robolectric.buildService(MyFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().get().onTokenRefresh();
        String deviceId = new DeviceIdHelper(RuntimeEnvironment.getApplication()).getDeviceId();
        // Registration reaches the server only after onTokenRefresh returns, so the test waits
        // until a record exists for this device id.
        waitFor(() -> server.device(deviceId) != null);
        JsonObject device = new JsonParser().parse(server.device(deviceId)).getAsJsonObject();
        assertEquals("2", device.get("city_id").getAsString());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token can be null under test. An absent device_token field then counts as null, so
        // the stored token must match FirebaseInstanceId's in either case.
        assertEquals(token, device.has("device_token") ? device.get("device_token").getAsString() : null);
    }

    @Test
    public void notificationOpensTheShopItNames() {
        signIn("Deepa", "9000000501", 0);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("restaurant_id", "101");
        service.onMessageReceived(new RemoteMessage(data));
        // A message with only the restaurant_id data key raises no notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The same bundle with the gcm.n keys added now yields exactly one notification, whose
        // text is the gcm.n.body value.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "20% off at Spice Route today");
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("20% off at Spice Route today", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent shows where a tap leads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        // Started together, the shop over the main screen: the newest comes first.
        assertEquals("101", next(splash, ShopOfferActivity.class).getIntent().getStringExtra("shop_id"));
        // The main screen is the next started activity after the shop.
        next(splash, MainActivity.class);
    }
}
