/*
 * Fetches the user's profile as a list of key/value pairs and shows each pair as a row in a
 * vertical LinearLayout. onCreate binds the container and calls loadProfileAsync, which runs
 * loadProfile on a new thread that has its own Looper. The response is parsed into KeyValue items,
 * and each inflated row is posted to the UI thread to be added. workerLooper is shared between
 * that thread and onDestroy, which quits it to let the thread end.
 */
package com.ixradex.glamsome.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixradex.glamsome.models.KeyValue;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.lang.reflect.Type;

public class ProfileActivity extends AppCompatActivity {

    LayoutInflater inflater;
    LinearLayout dataList;
    String logTag = getClass().getSimpleName();
    Globals globals;
    /**
     * Written by the worker thread once its looper exists and read in onDestroy to stop that
     * thread; null until the thread has started.
     */
    Looper workerLooper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Globals.setImmersiveMode(this);

        try {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setTitle("My Profile");
            }

            globals = Globals.getInstance();

            inflater = getLayoutInflater();

            bindViews();

            loadProfileAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        dataList = findViewById(R.id.profile_data_list);
    }

    /**
     * Looper.prepare() gives the new thread a message queue for handlers created during the
     * request. Looper.loop() then blocks until onDestroy quits it, so the thread lives as long as
     * the screen.
     */
    private void loadProfileAsync() {

        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                // Saved so onDestroy can quit this thread's loop later.
                workerLooper = Looper.myLooper();

                try {
                    loadProfile();
                } catch (Exception e) {
                    // A failure in loadProfile is only logged, and the loop below still starts.
                    AppLogger.logError(logTag, e.toString());
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * Posts to the profile endpoint with the user id appended and no parameters; on a response
     * whose flag is true, it turns each returned KeyValue into a row.
     */
    public void loadProfile() {

        try {

            globals.showProgress(this);

            UserInfo userInfo = globals.getUserInfo();

            new PostRequestTask(this).post(ApiEndpoints.myProfileUrl + userInfo.userId, null, new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    globals.hideProgress();
                    AppLogger.logDebug(logTag, response);
                    try {
                        JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                        if (object.get("flag").getAsBoolean()) {
                            Gson gson = new Gson();
                            Type keyValuesType = new TypeToken<KeyValue[]>() {}.getType();
                            // data must be a JSON array of key/value objects; an empty array adds
                            // no rows.
                            KeyValue[] keyValues = gson.fromJson(object.get("data"), keyValuesType);
                            for (KeyValue keyValue : keyValues) {
                                // Each row is inflated without a parent and then added to
                                // dataList on the UI thread, which owns the screen's views.
                                View view = inflater.inflate(R.layout.profile_rowview, null);
                                TextView keyView = view.findViewById(R.id.txt_key);
                                keyView.setText(keyValue.key);
                                TextView valueView = view.findViewById(R.id.txt_value);
                                valueView.setText(keyValue.value);
                                // Each row is posted in loop order from one thread, so rows appear
                                // in the order of the response.
                                runOnUiThread(() -> dataList.addView(view));
                            }
                        }else{
                            Globals.showAlert(ProfileActivity.this, object.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final String response) {
                    globals.hideProgress();
                    Toast.makeText(ProfileActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already due be handled, then ends the loop, so the worker
        // thread's run method returns.
        if (workerLooper != null) workerLooper.quitSafely();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen; the item is still passed on to super.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View, the signature of a click handler named in a layout file, and opens
     * CCAvenueActivity.
     */
    public void onBuyMemberShip(View view) {
        Intent intent = new Intent(this, CCAvenueActivity.class);
        startActivity(intent);
    }
}
