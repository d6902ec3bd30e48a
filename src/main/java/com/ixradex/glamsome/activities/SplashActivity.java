package com.ixradex.glamsome.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.foodsome.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.models.City;
import com.ixradex.glamsome.models.shop.ShopLocation;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

/**
 * Launcher: loads the cities, asks for a city when none is chosen yet, loads its locations, then
 * opens registration or the main screen (and the shop a push notification names).
 */
public class SplashActivity extends AppCompatActivity {

    String tag = getClass().getSimpleName();
    Globals globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Globals.setImmersiveMode(this);

        globals = Globals.getInstance();
        loadCities();
    }

    private void loadCities() {
        new PostRequestTask(this).post(ApiEndpoints.citiesUrl, null, new PostRequestTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                AppLogger.logDebug(tag, response);
                try {
                    JsonObject rootObj = new JsonParser().parse(response).getAsJsonObject();
                    if (!rootObj.get("flag").getAsBoolean()) {
                        Globals.showAlert(SplashActivity.this, rootObj.get("message").getAsString());
                        return;
                    }
                    globals.setCities(new Gson().fromJson(rootObj.get("data"), City[].class));
                    final Runnable openNext = new Runnable() {
                        @Override
                        public void run() {
                            openNextScreen();
                        }
                    };
                    if (globals.getSelectedCity() != null) {
                        loadShopLocations(SplashActivity.this, openNext);
                        return;
                    }
                    Globals.showCityPicker(SplashActivity.this, new Globals.CityPickListener() {
                        @Override
                        public void onCityPicked(City city) {
                            globals.setSelectedCity(city);
                            loadShopLocations(SplashActivity.this, openNext);
                        }

                        @Override
                        public void onCityPickCancelled() {
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Globals.showAlert(SplashActivity.this, "There is a problem while connecting server. Please check your connection");
                }
            }

            @Override
            public void onError(String error) {
                Globals.showAlert(SplashActivity.this, error);
            }
        });
    }

    /**
     * Loads the selected city's locations into Globals, then runs onLoaded. A failure is shown
     * and onLoaded is not run.
     */
    public static void loadShopLocations(final Activity activity, final Runnable onLoaded) {
        final Globals globals = Globals.getInstance();
        globals.showProgress(activity);
        new PostRequestTask(activity).post(ApiEndpoints.locationsUrl + globals.getSelectedCity().id, null, new PostRequestTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                globals.hideProgress();
                try {
                    JsonObject rootObj = new JsonParser().parse(response).getAsJsonObject();
                    if (rootObj.get("flag").getAsBoolean()) {
                        globals.setShopLocations(new Gson().fromJson(rootObj.get("data"), ShopLocation[].class));
                        onLoaded.run();
                    } else {
                        Globals.showAlert(activity, rootObj.get("message").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Globals.showAlert(activity, "There is a problem while connecting server. Please check your connection");
                }
            }

            @Override
            public void onError(String error) {
                globals.hideProgress();
                Globals.showAlert(activity, error);
            }
        });
    }

    @SuppressWarnings("MissingPermission")
    private void storeLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (globals.getLastLocation() == null || location.getTime() > globals.getLastLocation().getTime())) {
                globals.setLastLocation(location);
            }
        }
    }

    private void openNextScreen() {
        storeLastLocation();

        if (globals.getUserInfo() == null) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            String shopId = getIntent().getStringExtra("restaurant_id");
            if (shopId != null) {
                Intent shopIntent = new Intent(this, ShopOfferActivity.class);
                shopIntent.putExtra("shop_id", shopId);
                startActivities(new Intent[]{mainIntent, shopIntent});
            } else {
                startActivity(mainIntent);
            }
        }
        finish();
    }
}
