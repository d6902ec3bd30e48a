/*
 * Application subclass that doubles as the app-wide singleton and state holder. onCreate runs
 * init, which publishes the instance returned by getInstance and sets up notifications: a channel
 * on Android O and later, Firebase initialisation on older versions. init also logs the Firebase
 * token and collects the app's hash keys. Server lists (cities, shop and explore locations) and
 * the last location live only in memory. The selected city, user info and last refer date are
 * written to SharedPreferences and read back lazily. Static helpers provide dialogs, HTML text,
 * tinting and dp conversion for any screen.
 */
package com.ixradex.glamsome.utility;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.foodsome.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.ixradex.glamsome.models.City;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.models.shop.ShopLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Globals extends Application {

    /**
     * Example: at density 2.0, 10 dp gives 10 * 2.0 + 0.5 = 20 px. Adding 0.5 before the int cast
     * rounds to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }
    /**
     * Full screen: hides the status bar. The action bar stays, and the content below it.
     */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setLightStatusBar(Activity activity) {
        if ("foodSome".equals("oneOnOne") &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Builds the labels from getCities, so setCities must have run first; a null array fails here.
     * The dialog cannot be closed with back or an outside touch. Choosing an item passes
     * cities[index] to the listener, and CLOSE calls onCityPickCancelled. A null listener is
     * allowed: both choices then just close the dialog.
     */
    public static void showCityPicker(Context context, CityPickListener cityPickListener) {
        City[] cities = getInstance().getCities();
        String[] items = new String[cities.length];
        int i = 0;

        for (City city: cities) {
            items[i++] = city.cityName;
        }

        AppLogger.logDebug(logTag, items.toString());

        new AlertDialog.Builder(context)
                .setTitle("Choose Location")
                .setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int item) {
                        City city = cities[item];
                        if (cityPickListener != null) {
                            cityPickListener.onCityPicked(city);
                        }
                    }
                })
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (cityPickListener != null) {
                            cityPickListener.onCityPickCancelled();
                        }
                    }
                })
            .create()
            .show();
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * Delegates with "OK" as the button text.
     */
    public static void showAlert(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        showAlert(context, message, "OK", onClickListener);

    }

    /**
     * Single-button, non-cancelable dialog titled with the app name. With a null listener the
     * button only dismisses the dialog; a given listener is attached to the button instead.
     */
    public static void showAlert(Context context, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message);

        if (onClickListener == null) {
            alert.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            alert.setNegativeButton(buttonText, onClickListener);
        }

        alert.setCancelable(false);

        alert.show();
    }

    /**
     * color is a color resource id, resolved against the application context; up to Lollipop the
     * support-library tint call is used, and later versions use the platform one.
     */
    public static void setTintColor(AppCompatTextView view, int color) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            view.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Globals.getInstance(), color)));
        } else {
            view.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Globals.getInstance(), color)));
        }
    }

    public static void setHtmlText(TextView textView, String txt) {
        textView.setText(parseHtml(txt));
    }

    /**
     * From Android N the overload with mode flags is used; earlier versions fall back to the
     * single-argument form.
     */
    public static Spanned parseHtml(String txt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(txt,
                    Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(txt);
        }
    }

    /**
     * Used by showCityPicker: one of the two methods fires when the user closes the dialog, with
     * the picked city or a cancel.
     */
    public interface CityPickListener {
        void onCityPicked(City city);
        void onCityPickCancelled();
    }

    /**
     * Set by init, so it is null until onCreate has run; static users such as ApiEndpoints must
     * not be touched earlier.
     */
    static Globals instance;
    /**
     * The one progress dialog; while it is non-null, showProgress creates no other.
     */
    ProgressDialog m_ProgressDialog;

    /**
     * Cache of the persisted "outlet" entry; null means not yet read, or no city stored.
     */
    City selectedCity;
    public static String logTag;
    public static String appPackage;
    SharedPreferences preferences;
    /**
     * A single editor is reused by every setter, and each setter commits before returning.
     */
    SharedPreferences.Editor preferencesEditor;
    boolean initialized;

    /**
     * Linear scan of the in-memory shop locations that returns the first whose id equals
     * locationId. Returns null when none matches or setShopLocations has not been called.
     */
    public ShopLocation findShopLocation(String locationId) {
        if (shopLocations != null) {
            for (ShopLocation shopLocation: shopLocations) {
                if (shopLocation.id.equals(locationId)) {
                    return  shopLocation;
                }
            }
        }

        return null;
    }

    public static synchronized Globals getInstance() {
        return instance;
    }

    public void init() {
        logTag = getClass().getSimpleName();
        appPackage = getApplicationContext().getPackageName();
        AppLogger.logError(logTag, "init Globals");
        // Clearing the preference handles makes the next getPreferences call reopen them, using
        // the appPackage set just above.
        this.preferences = null;
        this.preferencesEditor = null;
        initialized = false;
        // Published before the steps below, so getInstance already returns this object while they
        // run.
        instance = this;

        AppLogger.logDebug(logTag, "Setting Channel");
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            AppLogger.logDebug(logTag, "Setting Channel 2");

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        } else {
            FirebaseApp.initializeApp(this);
        }

        // Fetch the instance ID token
        AppLogger.logDebug(logTag, "Get Token");
        // The token arrives later in onComplete and is only logged; a failure is logged and
        // otherwise ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            AppLogger.logDebug(logTag, "getInstanceId failed: " + task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        AppLogger.logDebug(logTag, "Token, Token: " + token);
                    }
                });

        // Get Android App HashKey
        HashKeyHelper hashHelper = new HashKeyHelper(this);
        ArrayList<String> list = hashHelper.getHashKeys();

        // Rebuilt on every init, with each key followed by a newline: keys "A" and "B" give
        // "A\nB\n", and an empty list leaves an empty string.
        hashKeys = "";

        for (int i = 0; i < list.size(); i++) {
            AppLogger.logError(logTag, "Hash Code: " + list.get(i));
            hashKeys += list.get(i) + "\n";
        }
    }

    /**
     * Does nothing while a dialog is held, even one opened for another screen, so hideProgress
     * must run before a new one can appear; the dialog cannot be cancelled by the user.
     */
    public void showProgress(Context context) {
        if (m_ProgressDialog == null) {
            m_ProgressDialog = new ProgressDialog(context);
            m_ProgressDialog.setTitle("Loading...");
            m_ProgressDialog.setMessage("Please wait...");
            m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_ProgressDialog.setCancelable(false);
            m_ProgressDialog.setCanceledOnTouchOutside(false);
            m_ProgressDialog.show();
        }
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Stores the city as Gson JSON under the "outlet" key, or removes the key for null. The change
     * is committed synchronously before the cache is updated, so getSelectedCity matches storage
     * afterwards.
     */
    public void setSelectedCity(City city) {
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor();
        if (city != null) {
            preferencesEditor.putString("outlet", new Gson().toJson(city));
        } else {
            preferencesEditor.remove("outlet");
        }
        preferencesEditor.commit();
        this.selectedCity = city;
    }

    UserInfo userInfo = null;

    /**
     * Same pattern as setSelectedCity, under the "user_info" key.
     */
    public void setUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor();
        if (userInfo != null) {
            preferencesEditor.putString("user_info", new Gson().toJson(userInfo));
        } else {
            preferencesEditor.remove("user_info");
        }
        preferencesEditor.commit();
        this.userInfo = userInfo;
    }

    /**
     * Saved as day-month-year text, so the time of day is lost, and getLastReferDate returns the
     * start of that day in the default time zone.
     */
    public void setLastReferDate(Date date) {
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor();
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            preferencesEditor.putString("last_refer", sdf.format(date));
        } else {
            preferencesEditor.remove("last_refer");
        }
        preferencesEditor.commit();
    }

    /**
     * This list and the other server lists below are held only in memory and are null until their
     * setters run.
     */
    public void setCities(City[] cities) {
        this.cities = cities;
    }

    public void setShopLocations(ShopLocation[] shopLocations) {
        this.shopLocations = shopLocations;
    }

    public void hideProgress() {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.dismiss();
        }
        // Cleared even when the dialog was closed another way, so the next showProgress shows one.
        m_ProgressDialog = null;
    }

    City[] cities;
    ShopLocation[] shopLocations;
    ShopLocation[] exploreLocations;

    public void setExploreLocations(ShopLocation[] exploreLocations) {
        this.exploreLocations = exploreLocations;
    }

    public City[] getCities() {
        return cities;
    }

    /**
     * Lazy read: the first call with an empty cache parses the JSON stored under "outlet" and
     * caches it. Returns null when nothing is stored.
     */
    public City getSelectedCity() {
        if (selectedCity == null) {
            SharedPreferences preferences = getPreferences();
            if (preferences.contains("outlet")) {
                selectedCity = new Gson().fromJson(preferences.getString("outlet", ""), City.class);
            }
        }
        return selectedCity;
    }

    /**
     * Returns null when the key is absent, empty or not in dd-MM-yyyy form; parse errors never
     * escape.
     */
    public Date getLastReferDate() {
        SharedPreferences preferences = getPreferences();
        if (preferences.contains("last_refer")) {
            String lastReferDate = preferences.getString("last_refer", "");
            if (lastReferDate != null&& lastReferDate.length() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                try {
                    return sdf.parse(lastReferDate);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public ShopLocation[] getShopLocations() {
        return shopLocations;
    }

    public ShopLocation[] getExploreLocations() {
        return exploreLocations;
    }

    Location lastLocation;

    public Location getLastLocation() {
        return lastLocation;
    }


    /**
     * Same lazy read as getSelectedCity, for the "user_info" key.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            SharedPreferences preferences = getPreferences();
            if (preferences.contains("user_info")) {
                userInfo = new Gson().fromJson(preferences.getString("user_info", ""), UserInfo.class);
            }
        }
        return userInfo;
    }

    public String extraString;
    public String hashKeys;

    /**
     * The file name is the package name followed by "PREFERENCES", in private mode; appPackage is
     * set in init, so this relies on init having run.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getSharedPreferences(getAppPackage() + "PREFERENCES", MODE_PRIVATE);
        }
        return preferences;
    }

    public SharedPreferences.Editor getPreferencesEditor() {
        if (preferencesEditor == null) {
            preferencesEditor = getPreferences().edit();
        }
        return preferencesEditor;
    }

    /**
     * Falls back to "1.0" if the package lookup fails.
     */
    public String getVersionName() {
        String versionName = "1.0";

        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Falls back to 1 if the package lookup fails.
     */
    public int getVersionCode() {
        int versionCode = 1;

        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);

            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this init call has run.
        init();
    }

    /**
     * False when no user info is stored; otherwise the stored premiumMember flag.
     */
    public boolean isPremiumMember() {
        return getUserInfo() != null && getUserInfo().premiumMember;
    }

}
