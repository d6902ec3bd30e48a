/*
 * Registers this device's push token with the backend whenever Firebase issues a new one.
 * onTokenRefresh reads the current token and hands it to sendRegistrationToServer. That method
 * builds a form map from the device id, the city chosen in the shared Globals instance (if any)
 * and the token, then posts it to the register-device endpoint. Both outcomes of the request are
 * only logged, and exceptions are printed rather than thrown, so a failed registration leaves no
 * trace outside the log.
 */
package com.ixradex.glamsome.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.models.City;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.DeviceIdHelper;
import com.ixradex.glamsome.utility.Globals;

import java.util.HashMap;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    String tag = MyFirebaseInstanceIdService.class.getSimpleName();

    /**
     * Called when the InstanceID token is updated; sends the new token to the server.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        AppLogger.logDebug(tag, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    public void sendRegistrationToServer(String token) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            DeviceIdHelper deviceIdHelper = new DeviceIdHelper(this);
            data.put("device_id", deviceIdHelper.getDeviceId());
            City city = Globals.getInstance().getSelectedCity();

            // city_id is sent only once a city has been chosen; before that the request carries
            // just device_id and device_token.
            if (city != null) {
                data.put("city_id", city.id);
            }

            data.put("device_token", token);

            PostRequestTask postRequestTask = new PostRequestTask(this);
            postRequestTask.post(ApiEndpoints.registerDeviceUrl, data, new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String data) {
                    AppLogger.logDebug(tag, data);
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject response = parser.parse(data).getAsJsonObject();
                        response.get("flag").getAsBoolean();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String err) {
                    AppLogger.logError(tag, err);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
